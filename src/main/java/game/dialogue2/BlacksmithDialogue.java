/*
 * Greets the player and opens the blacksmith's shop. Each conversation start pushes a greeting
 * with three options and then restocks the npc through MobActions.restockSingle with the stock id
 * blacksmith_cheap. The shop action, reachable from the greeting or after the who_are_you reply,
 * pushes a ShopDialog for this npc.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

import java.util.Random;

public class BlacksmithDialogue extends Controller {

    @Override
    protected boolean startConversation(Creature npc) {

        TalkDialog dialog = null;
        if (new Random().nextInt(1) == 0) {
            dialog = new TalkDialog(npc, "Hello friend, welcome to my workshop!", turnManager);
        }
        DialogScreen.push(dialog);
        dialog.addOption("Who are you?", this, "who_are_you");
        dialog.addOption("Do you sell anything?", this, "shop");
        dialog.addOption("See you later.", null, null);

        // Restocking runs on every conversation start, after the greeting has been pushed.
        MobActions.restockSingle(gameContext, npc, 6, 1200, "blacksmith_cheap");

        return true;
    }

    @Override
    protected void onChoice(Creature npc, String actionId) {

        if ("who_are_you".equals(actionId)) {
            TalkDialog dialog = new TalkDialog(npc,
                    "The name is Frakur. I'm a handyman around here, but mostly I craft weapons. Would you like to see what I have on sale?",
                     turnManager
            );
            DialogScreen.push(dialog);
            dialog.addOption("Sure", this, "shop");
            dialog.addOption("I have to go", null, null);
        }
        else if ("shop".equals(actionId)) {
            // The shop is built for this npc and titled with its name.
            DialogScreen.push(new ShopDialog(gameContext, statistics, npc, npc.getName()));
        }
    }
}
