/*
 * Counts turns for each living spirit under a key built from its unique id, and removes the spirit
 * from the world once the count reaches the limit.
 */
package game.dialogue;

import app.script.Controller;
import app.script.MobActions;
import world.Creature;

public class AncestralSpiritEvent extends Controller {

    @Override
    protected void onTurn(Creature source) {
        if (source.getHealth() <= 0) {
            return;
        }
        // The spirit is removed once its age value reaches 65
        String key = "ancestral_spirit_" + source.getUniqueId() + "_age";
        if (flags.incrementInt(key) >= 65) {
            // The flag is dropped first, so no stale counter for this id is left behind.
            flags.remove(key);
            MobActions.removeFromWorld(source, turnManager);
        }
    }
}
