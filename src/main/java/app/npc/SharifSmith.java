/*
 * Greets with one of four random smith lines and offers an introduction, the shop or leaving,
 * setting up the blacksmith_expensive stock on each greeting. handleOption answers the
 * introduction, which offers the shop again, or opens the shop dialog.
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

public class SharifSmith extends Controller {

    @Override
    protected boolean greet(Creature sharifNpc) {
        TalkDialog dialog = null;

        // Each value 0 to 3 from nextInt(4) has a case, so dialog is assigned before the push; a
        // roll of 3 gives the line about ore sources.
        switch (new Random().nextInt(4)) {
            case 0:
                dialog = new TalkDialog(sharifNpc, "They say Staalheim steel is the strongest, but Ostrakhan steel is the sharpest!", turnManager);
                break;
            case 1:
                dialog = new TalkDialog(sharifNpc, "Come, northener! My blades will not dissapoint you.", turnManager);
                break;
            case 2:
                dialog = new TalkDialog(sharifNpc, "What's that you got there? Are you using utensils to fight off beasts?", turnManager);
                break;
            case 3:
                dialog = new TalkDialog(sharifNpc, "Good ore is hard to come by. The mines ran dry a long time ago. Luckily, I have my sources..", turnManager);
                break;
        }

        DialogScreen.push(dialog);
        dialog.addOption("Who are you?", this, "whoAreYou");
        dialog.addOption("Let me see your wares.", this, "goToShop");
        dialog.addOption("See you later.", null, null);

        // Runs on every greeting, after the options are added, whichever one is later picked;
        // greet always returns true.
        MobActions.setupShop(context, sharifNpc, 8, 1200, "blacksmith_expensive");
        
        return true;
    }

    @Override
    protected void handleOption(Creature sharif, String action) {
        // Two independent ifs: action can equal only one literal, so at most one runs, and a null
        // action matches neither.
        if ("whoAreYou".equals(action)) {
            TalkDialog dialog = new TalkDialog(sharif, "My mother named me Sharif. "
                    + "I was born into a nomad tribe on the Burning Wastes. "
                    + "When I came of age I wandered into the ruins on the shore "
                    + "of the Withered Sea. The Djinni smiths taught me the mysteries "
                    + "of the steel. I was later hired by the Temple to craft their arms.", turnManager);
            DialogScreen.push(dialog);
            // Its action string must match the goToShop literal checked below for the follow-up to
            // reach the shop.
            dialog.addOption("Show me your steel.", this, "goToShop");
            dialog.addOption("I have to go", null, null);
        }

        if ("goToShop".equals(action)) {            
            DialogScreen.push(new ShopDialog(context, statistics, level.getShop("Sharif"), Strings.translate("Sharif the Smith")));
        }
    }
}
