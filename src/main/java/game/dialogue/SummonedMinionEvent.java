package game.dialogue;

import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.math.MathUtils;
import world.Creature;

public class SummonedMinionEvent extends Controller {

    @Override
    protected void onTurn(Creature source) {
        // Dead minions are skipped, so their counter is neither created nor checked.
        if (source.getHealth() <= 0) {
            return;
        }
        // Starts a turn counter on first sight and removes the minion once it runs out
        String key = "summoned_minor_minion_" + source.getUniqueId() + "_turns_left";
        if (flags.contains(key)) {
            if (flags.decrementInt(key) <= 0) {
                // Drop the key so no per-creature entry outlives the minion.
                flags.remove(key);
                MobActions.removeFromWorld(source, turnManager);
            }
        } else {
            flags.setInt(key, MathUtils.random(100, 150));
        }
    }
}
