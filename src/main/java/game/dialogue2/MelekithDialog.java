/*
 * Runs a shopkeeper's greeting. The first line offers an intro, the shop or goodbye. "who_are_you"
 * loops back with another shop offer, and "shop" opens the trade screen straight away.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

public class MelekithDialog extends Controller {

    @Override
    protected void onChoice(Creature npc, String choiceId){

        if("who_are_you".equals(choiceId)){

            TalkDialog dialog = new TalkDialog(npc, "I'm Melekith. This is my shop. I sell potions with powerful magical enchantments. Please have a look at my selection.", turnManager);
            DialogScreen.push(dialog);

            dialog.addOption("Show me what you got.", this, "shop");
            dialog.addOption("Sorry, I have to go.", null, null);
        }
        else if("shop".equals(choiceId)){
            // The shop screen is titled with the npc's custom name rather than a fixed string.
            DialogScreen.push(new ShopDialog(context, statistics, npc, npc.getCustomName()));
        }
    }

    @Override
    protected boolean onInteract(Creature npc){

        TalkDialog dialog = new TalkDialog(npc, "Hello.", turnManager);
        DialogScreen.push(dialog);

        dialog.addOption("Who are you?", this, "who_are_you");
        dialog.addOption("What are you selling?", this, "shop");
        dialog.addOption("See you later.", null, null);

        // The restock runs on every interaction after the greeting is pushed, with the counts 5
        // and 1500 and the "potions" category passed unchanged.
        MobActions.restockSingle(context, npc, 5, 1500, "potions");

        return true; // handled
    }
}
