package app.frame;

/**
 * Work that a ScreenFrame runs once a frame, before the current screen renders.
 */
public interface FrameTask {

    /**
     * Returns false when done; the frame then drops the task and disposes it.
     */
    boolean update(ScreenFrame parent);

    void dispose();
}
