/*
 * On the first tick that a visible Prisoner stands within 3.0 tiles of the player, that prisoner
 * taunts in a talk dialog, and prisoners_noticed is set so this happens once.
 */
package game.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.registry.GameFlags;
import app.script.Controller;
import world.Creature;

public class PrisonerNoticeScript extends Controller {

    @Override
    protected void onTick(Creature sender) {
        if (!GameFlags.isSet("prisoners_noticed")) {
            for (Creature creature : level.findCreaturesByName("Prisoner")) {
                if (player.isVisible(creature)) {
                    if (player.getPosition().euclideanDistance(creature.getPosition()) <= 3.0F) {
                        TalkDialog dialog = new TalkDialog(creature, "Take a look at that, boys! Fresh meat for the taking!", turnManager);
                        DialogScreen.push(dialog);
                        dialog.addOption("Come and try your luck!", null, null);
                        GameFlags.set("prisoners_noticed", true);
                        // Only the first qualifying prisoner in the list speaks; the rest are not
                        // checked.
                        break;
                    }
                }
            }
        }
    }
}
