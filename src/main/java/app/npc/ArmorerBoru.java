/*
 * Greets the player with one of four randomly picked armorer lines, offers three replies, and
 * prepares a shop for the speaking creature on every greeting. Replies that carry an action string
 * come back into handleOption. That method either pushes a self-introduction or opens the shop
 * dialog, and the introduction offers the shop again, so both routes end at the same ShopDialog.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import app.text.Strings;
import world.Creature;
import java.util.Random;

public class ArmorerBoru extends Controller {

    @Override
    protected boolean greet(Creature armorerNpc) {
        TalkDialog dialog = null;

        // nextInt(4) yields 0 to 3 and every value has a case, so dialog is never left null before
        // the push below; a roll of 2, for example, selects the third greeting.
        switch (new Random().nextInt(4)) {
            case 0:
                dialog = new TalkDialog(armorerNpc, "This land has strong bones, tough iron and sharp crystal. Boru crafts you a skin of steel that no arrow shall pierce. Aye, how can I help you?", turnManager);
                break;
            case 1:
                dialog = new TalkDialog(armorerNpc, "The sea air is good for me lungs, not like the smoke from the forge that old Boru has to breathe all day. What was it that you needed?", turnManager);
                break;
            case 2:
                dialog = new TalkDialog(armorerNpc, "I swear upon the Mountain King, this is the southernmost place where a dwarf should live. That Ostrakhan Sun makes a dwarf's brain boil inside his thick skull. Now, what can Boru do for you, lad?", turnManager);
                break;
            case 3:
                dialog = new TalkDialog(armorerNpc, "These wooden walls make me uneasy. A dwarf should see stone and steel where-ever he lays his upon. Speaking of steel, you need something?", turnManager);
                break;
        }

        DialogScreen.push(dialog);
        // Options are added to the dialog after it was pushed. The action strings here must match
        // the literals compared in handleOption, while the last option's null target and action
        // route nothing back to this controller.
        dialog.addOption("Who are you?", this, "whoAreYou");
        dialog.addOption("Let me see your wares.", this, "goToShop");
        dialog.addOption("See you later.", null, null);

        // Runs on each greeting, whichever option is later chosen, with the blacksmith_mediocre
        // stock key; greet always returns true.
        MobActions.setupShop(context, armorerNpc, 8, 1200, "blacksmith_mediocre");
        
        return true;
    }

    @Override
    protected void handleOption(Creature Borugen, String action) {
        // Literal-first equals gives false for a null action, so an option without an action falls
        // through both checks.
        if ("whoAreYou".equals(action)) {
            TalkDialog dialog = new TalkDialog(Borugen, "They call me Boru. I have a longer name but you Men couldn't pronounce it."
                    + " I'm one of the last dwarves of Staalheim, clan Hammerhead. Our people are poor and few but unparalleled as blacksmiths.", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Show me your steel.", this, "goToShop");
            dialog.addOption("I have to go", null, null);
        }

        if ("goToShop".equals(action)) {            
            DialogScreen.push(new ShopDialog(context, statistics, level.getShop("Boru"), Strings.translate("Boru the Armorer")));
        }
    }
}
