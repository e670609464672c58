/*
 * Asserts, in a single frame, that the level's current screen is non-null and an instance of the
 * given class; either failed check throws, and otherwise the step finishes at once.
 */
package app.script.steps;

import com.badlogic.gdx.Screen;

import app.game.Level;

import ui.script.Step;
import ui.script.StepRunner;

public class ClassCheckStep implements Step {
    private final Class<?> targetClass;

    public ClassCheckStep(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public boolean advance(Level context, StepRunner parent) {
        Screen activeScreen = context.getScreens().getCurrent();
        parent.checkNotNull(activeScreen);
        parent.checkInstance(activeScreen, this.targetClass);
        return false;
    }
}
