package app.script.steps;

import com.badlogic.gdx.Screen;

import com.badlogic.gdx.utils.TimeUtils;

import app.game.Level;

import ui.script.Step;
import ui.script.StepRunner;

public class WaitForClassStep implements Step {
    private final Class<?> targetClass;
    private final long deadline;

    public WaitForClassStep(Class<?> targetClass, float timeoutSeconds) {
        this.targetClass = targetClass;
        // The deadline is fixed at construction, not when the step first runs; 2.5 adds 2500 to
        // TimeUtils.millis().
        this.deadline = TimeUtils.millis() + Math.round(timeoutSeconds * 1000f);
    }

    @Override
    public boolean advance(Level context, StepRunner parent) {
        Screen activeScreen = context.getScreens().getCurrent();
        parent.checkNotNull(activeScreen);
        // A null current screen throws at once instead of waiting.
        if (this.targetClass.isInstance(activeScreen)) {
            return false;
        } else {
            // Throws only after the deadline has passed; until then the step waits another frame.
            if (deadline < TimeUtils.millis()) {
                throw new RuntimeException("Timeout!");
            }
            return true;
        }
    }
}
