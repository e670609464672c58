/*
 * Taps a point given in stage coordinates on the current screen's stage in a single frame.
 */
package app.script.steps;

import com.badlogic.gdx.Screen;

import app.frame.BaseScreen;

import app.game.Level;

import ui.Stage;
import ui.script.Step;
import ui.script.StepRunner;

public class TouchPointStep implements Step {
    private final float x;
    private final float y;

    public TouchPointStep(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean advance(Level context, StepRunner parent) {
        Screen activeScreen = context.getScreens().getCurrent();
        parent.checkNotNull(activeScreen);
        parent.checkInstance(activeScreen, BaseScreen.class);
        Stage stage = ((BaseScreen)activeScreen).getStage();
        parent.checkNotNull(stage);
        // tapAt converts the point to screen pixels, rounding each axis, and then sends a
        // touch-down followed by a touch-up with pointer 0 and button 0.
        parent.tapAt(stage, this.x, this.y);
        return false;
    }
}
