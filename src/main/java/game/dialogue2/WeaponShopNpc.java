/*
 * Runs a weapon shop keeper. Each talk shows a greeting with a shop option and restocks the
 * keeper's wares, and the shop option opens a ShopDialog titled with the keeper's custom name.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

public class WeaponShopNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String id) {
        if ("who_are_you".equals(id)) {
            TalkDialog dialog = new TalkDialog(npc, "Well, if you think about our name, we sell weapons of course!", turnManager);
            DialogScreen.push(dialog);
            dialog.addOption("Right. Let's trade!", this, "shop");
            dialog.addOption("I have to go.", null, null);
        } else if ("shop".equals(id)) {
            // Both the greeting and the who_are_you reply lead here, so the shop opens the same
            // way from either.
            DialogScreen.push(new ShopDialog(context, statistics, npc, npc.getCustomName()));

        }
    }

    @Override
    protected boolean onTalk(Creature npc) {
        TalkDialog dialog = new TalkDialog(npc, "Hello friend, welcome to Yvan's Sword and Axe!", turnManager);
        DialogScreen.push(dialog);
        dialog.addOption("What is this place?", this, "who_are_you");
        dialog.addOption("Show me your wares.", this, "shop");
        dialog.addOption("Goodbye.", null, null);

        // Restocking runs on every talk, after the greeting is pushed and before any option is
        // chosen, with the arguments 5, 1500 and weapons_mediocre.
        MobActions.restockSingle(context, npc, 5, 1500, "weapons_mediocre");

        return true;
    }
}
