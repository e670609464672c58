/*
 * Removes one key from the level's save data when it is present and finishes in a single frame; a
 * missing key is passed over without error.
 */
package app.script.steps;

import app.game.Level;

import ui.script.Step;
import ui.script.StepRunner;

public class ClearKeyStep implements Step {
    private final String key;

    public ClearKeyStep(String key) {
        this.key = key;
    }

    @Override
    public boolean advance(Level context, StepRunner parent) {
        if (context.getSaveData().hasKey(this.key)) {
            context.getSaveData().removeKey(this.key);
        }
        return false;
    }
}
