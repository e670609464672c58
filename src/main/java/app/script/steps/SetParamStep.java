/*
 * Waits through any loading screen, then asks the game screen's session to teleport using the
 * stored key and value, sending that request only once.
 */
package app.script.steps;

import com.badlogic.gdx.Screen;

import app.screens2.GameScreen;
import app.screens2.LoadingScreen;

import app.game.Level;

import ui.script.Step;
import ui.script.StepRunner;

public class SetParamStep implements Step {
    private final String key;
    private final String value;
    /**
     * Becomes true after the first request, so later frames do not send the teleport again.
     */
    private boolean applied;

    public SetParamStep(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean advance(Level context, StepRunner parent) {
        Screen activeScreen = context.getScreens().getCurrent();
        parent.checkNotNull(activeScreen);
        if (activeScreen instanceof LoadingScreen) {
            return false;
        }
        parent.checkInstance(activeScreen, GameScreen.class);
        GameScreen game = (GameScreen) activeScreen;
        if (!this.applied) {
            game.getSession().requestTeleport(this.key, this.value);
            this.applied = true;
        }
        // Reports unfinished on every frame that reaches this point, and the applied flag keeps
        // the request from repeating.
        return true;
    }
}
