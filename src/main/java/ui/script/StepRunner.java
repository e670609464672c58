/*
 * Holds an ordered queue of script steps and runs the head step once per runSteps call, dropping
 * it when it reports finished. The check and tap helpers give steps shared assertions that throw
 * RuntimeException on failure.
 */
package ui.script;

import com.badlogic.gdx.utils.Array;

import ui.Stage;
import ui.Widget;

import app.game.Level;

public abstract class StepRunner {
    private final Array<Step> steps;

    public StepRunner() {
        this.steps = new Array<>();
    }

    protected void addStep(Step step) {
        this.steps.add(step);
    }

    public void checkInstance(Object object, Class<?> cls) {
        if (!cls.isInstance(object)) {
            throw new RuntimeException("Invalid instance: " + object.getClass() + " is not " + cls);
        }
    }

    public void checkNotNull(Object object) {
        if (object == null) {
            throw new RuntimeException("Unexpected null!");
        }
    }

    public void tapAt(Stage stage, float x, float y) {
        // Converts stage coordinates to screen pixels and rounds them, because touch events take
        // integer positions.
        int screenX = Math.round(stage.stageToScreenX(x));
        int screenY = Math.round(stage.stageToScreenY(y));
        stage.touchDown(screenX, screenY, 0, 0);
        stage.touchUp(screenX, screenY, 0, 0);
    }

    public void tapWidget(Stage stage, String targetName) {
        Widget targetWidget = stage.findWidget(targetName);
        if (targetWidget == null) {
            throw new RuntimeException("Unable to find Widget \"" + targetName + "\"!");
        }
        tapAt(stage, targetWidget.getCenterX(), targetWidget.getCenterY());
    }

    public boolean runSteps(Level context) {
        // Only one step advances per call, so a queue of three one-frame steps takes three calls
        // to empty; an empty queue skips the advance entirely.
        if (!this.steps.isEmpty() && !this.steps.get(0).advance(context, this)) {
            this.steps.removeIndex(0);
        }
        return !this.steps.isEmpty();
    }
}
