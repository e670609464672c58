/*
 * Keeps running on each frame until the current screen is an instance of the target class, and
 * throws once the wait runs past its timeout.
 */
package app.script.steps;

import com.badlogic.gdx.Screen;

import com.badlogic.gdx.utils.TimeUtils;

import app.game.Level;

import ui.script.Step;
import ui.script.StepRunner;

public class WaitForClassStep implements Step {
    private final Class<?> targetClass;
    private final long timeout;
    /**
     * Zero means the clock has not started yet; it is set on the first call to advance.
     */
    private long deadline;

    public WaitForClassStep(Class<?> targetClass, float timeoutSeconds) {
        this.targetClass = targetClass;
        // The deadline counts from the first frame the step runs; 2.5 gives 2500 ms.
        this.timeout = Math.round(timeoutSeconds * 1000f);
    }

    @Override
    public boolean advance(Level context, StepRunner parent) {
        if (deadline == 0) deadline = TimeUtils.millis() + timeout;
        Screen activeScreen = context.getScreens().getCurrent();
        parent.checkNotNull(activeScreen);
        if (this.targetClass.isInstance(activeScreen)) {
            return false;
        } else {
            // The throw happens only when the current time is strictly past the deadline, and only
            // while the screen still does not match.
            if (deadline < TimeUtils.millis()) {
                throw new RuntimeException("Timeout!");
            }
            return true;
        }
    }
}
