/*
 * Quest script for the Aer Camorak approach, driven by global flags. Once faugh_moir_met is set, a
 * single pass guarded by its own flag turns creatures closely following the player into ordinary
 * followers. A gate event shows a crystal glow message once, and only while go_to_aer_camorak is
 * set and the player carries a starfire crystal.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.MessageDialog;
import app.registry.GameFlags;
import app.script.Controller;
import app.text.Strings;
import game.world.CreatureDefinition;
import world.Creature;

public class AerCamorakScript extends Controller {

    @Override
    protected void onUpdate() {
        if (GameFlags.isSet("faugh_moir_met")) {
            if (!GameFlags.isSet("followers_fixed_after_faugh_moir")) {
                for (Creature creature : level.getCreatures()) {
                    if (creature.getAi() != null && creature.getAi().getMind() == CreatureDefinition.Mind.FOLLOW_CLOSELY) {
                        // Close followers of any other leader are left unchanged.
                        if (creature.getAi().isFollowing(player)) {
                            creature.getAi().setMind(CreatureDefinition.Mind.FOLLOW, player);
                        }
                    }
                }
                GameFlags.set("followers_fixed_after_faugh_moir", true);
            }
        }
    }

    @Override
    protected void onEvent(String event, Creature sender) {
        if ("gate".equals(event) && GameFlags.isSet("go_to_aer_camorak") && !GameFlags.isSet("aer_camorak_gate_glow")) {
            if (player.countItemsOfType("episodes/ep2/items/starfire_crystal.json") > 0) {
                GameFlags.set("aer_camorak_gate_glow", true);
                DialogScreen.push(new MessageDialog(Strings.get("The crystal begins to glow as you approach the gates of Aer Camorak.")));
                DialogScreen.markChanged();
            }
        }
    }
}
