package app.frame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;

/**
 * The screen stack: only the top screen is shown and rendered. It is itself a Screen, so the
 * game's Game sets it as its screen (or forwards to it), and Game.render renders the top screen.
 * Removed screens are disposed at the end of the frame, so a screen may pop itself while it
 * renders. The application exits when a frame ends with the last screen removed.
 */
public class ScreenFrame implements Screen {

    private final Array<Screen> screens = new Array<>();
    private final Array<Screen> removed = new Array<>();
    private final Array<FrameTask> tasks = new Array<>();
    private int width;
    private int height;

    public void push(Screen screen) {
        Screen top = getCurrent();
        if (top != null) {
            top.hide();
        }
        screens.add(screen);
        showCurrent();
    }

    public void pop() {
        if (screens.size > 0) {
            remove(screens.peek());
        }
    }

    public void back() { pop(); }

    /**
     * Removes a screen anywhere in the stack; removing the top one shows the screen below it.
     */
    public void remove(Screen screen) {
        int index = screens.indexOf(screen, true);
        if (index < 0) {
            return;
        }
        boolean top = index == screens.size - 1;
        if (top) {
            screen.hide();
        }
        screens.removeIndex(index);
        removed.add(screen);
        if (top) {
            showCurrent();
        }
    }

    public Screen getCurrent() {
        return screens.size > 0 ? screens.peek() : null;
    }

    /**
     * Runs task.update(this) every frame until it returns false, then disposes the task.
     */
    public void start(FrameTask task) {
        tasks.add(task);
    }

    private void showCurrent() {
        Screen top = getCurrent();
        if (top != null) {
            top.show();
            if (width > 0 && height > 0) {
                top.resize(width, height);
            }
        }
    }

    @Override
    public void render(float delta) {
        for (int i = 0; i < tasks.size; ) {
            FrameTask task = tasks.get(i);
            if (task.update(this)) {
                i++;
            } else {
                tasks.removeValue(task, true);
                task.dispose();
            }
        }
        Screen top = getCurrent();
        if (top != null) {
            top.render(delta);
        }
        boolean closed = screens.size == 0 && removed.size > 0;
        disposeRemoved();
        if (closed) {
            Gdx.app.exit();
        }
    }

    private void disposeRemoved() {
        for (Screen screen : removed) {
            screen.dispose();
        }
        removed.clear();
    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        Screen top = getCurrent();
        if (top != null) {
            top.resize(width, height);
        }
    }

    /**
     * Screens are shown when they come to the top, so there is nothing to do here.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
        Screen top = getCurrent();
        if (top != null) {
            top.hide();
        }
    }

    @Override
    public void pause() {
        Screen top = getCurrent();
        if (top != null) {
            top.pause();
        }
    }

    @Override
    public void resume() {
        Screen top = getCurrent();
        if (top != null) {
            top.resume();
        }
    }

    @Override
    public void dispose() {
        for (int i = screens.size - 1; i >= 0; i--) {
            screens.get(i).dispose();
        }
        screens.clear();
        disposeRemoved();
        for (FrameTask task : tasks) {
            task.dispose();
        }
        tasks.clear();
    }
}
