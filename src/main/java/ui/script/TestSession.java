/*
 * A frame task that drives three screen scripts in turn, advancing the first remaining runner once
 * per frame against a test save directory. When a runner's queue empties, the directory is
 * deleted, the runner is dropped and the next one begins. Once every runner is gone, the normal
 * save directory is restored and the task reports done.
 */
package ui.script;

import app.frame.FrameTask;
import app.frame.ScreenFrame;

import app.game.Level;
import app.game.SaveSlot;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;

import screens.MainMenuScreen;
import screens.SlotMenuScreen;
import screens.MapListScreen;

public class TestSession implements FrameTask {
    private final Array<StepRunner> steps;
    private final Level context;
    private boolean started;

    public TestSession(Level context) {
        this.context = context;
        this.steps = new Array<>();
        this.steps.add(new MainMenuScreen());
        this.steps.add(new SlotMenuScreen());
        this.steps.add(new MapListScreen(context));
    }

    private void restoreSaves() {
        Gdx.files.local("test_env_saves").deleteDirectory();
        SaveSlot.setDirectory(null);
    }
    // Each runner starts with an empty test save directory.
    private void useTestSaves() {
        Gdx.files.local("test_env_saves").deleteDirectory();
        SaveSlot.setDirectory("test_env_saves");
    }

    @Override
    public boolean update(ScreenFrame parent) {
        if (!this.started) {
            useTestSaves();
            this.started = true;
        }
        // After the last runner is removed, one more frame is needed to reach this branch, which
        // deletes the test directory again and returns false.
        if (this.steps.isEmpty()) {
            restoreSaves();
            this.started = false;
            return false;
        } else if (!this.steps.first().runSteps(this.context)) {
            restoreSaves();
            this.steps.removeIndex(0);
            useTestSaves();
        }
        return true;
    }
    @Override
    public void dispose() {}
}
