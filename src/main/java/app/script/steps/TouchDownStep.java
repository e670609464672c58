/*
 * Sends one touch-down event with fixed coordinates, pointer and button straight to the current
 * screen, which must itself be an InputProcessor; the step then finishes.
 */
package app.script.steps;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

import app.game.Level;

import ui.script.Step;
import ui.script.StepRunner;

public class TouchDownStep implements Step {
    private final int x;
    private final int y;
    private final int pointer;
    private final int button;

    public TouchDownStep(int x, int y, int pointer, int button) {
        this.x = x;
        this.y = y;
        this.pointer = pointer;
        this.button = button;
    }

    @Override
    public boolean advance(Level context, StepRunner parent) {
        Screen activeScreen = context.getScreens().getCurrent();
        parent.checkNotNull(activeScreen);
        parent.checkInstance(activeScreen, InputProcessor.class);
        ((InputProcessor) activeScreen).touchDown(x, y, pointer, button);
        return false;
    }
}
