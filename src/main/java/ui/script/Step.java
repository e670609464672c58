package ui.script;

import app.game.Level;

/**
 * Only the first pending step of a runner is advanced, once per frame.
 */
public interface Step {

    /**
     * Perform a step in a script.
     * @return Return true if this step is unfinished and needs to be updated again on the next frame, false if it is finished.
     */
    boolean advance(Level context, StepRunner parent);
}
