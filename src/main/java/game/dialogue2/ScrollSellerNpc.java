/*
 * Drives the scroll seller's conversation: each interaction pushes a greeting and runs a restock
 * on the npc, and the chosen key returns through onOption. "shop" opens the shop dialog directly,
 * while "who_are_you" pushes an introduction that offers the same "shop" key again, so both paths
 * end in the same shop screen.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

/**
 * Controller for Lamiel, the magical scroll seller.
 *
 */
public class ScrollSellerNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String option) {
        if ("who_are_you".equals(option)) {
            TalkDialog d = new TalkDialog(npc, "This is my shop. I'm Lamiel, seller of magical scrolls. Would you like to buy something?", this.turnManager);
            DialogScreen.push(d);
            d.addOption("Let's trade", this, "shop");
            d.addOption("Goodbye.", null, null);
        } else if ("shop".equals(option)) {
            DialogScreen.push(new ShopDialog(this.context, this.statistics, npc, npc.getCustomName()));
        }
    }

    @Override
    protected boolean onInteract(Creature npc) {
        TalkDialog d = new TalkDialog(npc, "Hello, how may I serve you?", this.turnManager);
        DialogScreen.push(d);
        d.addOption("What is this place?", this, "who_are_you");
        d.addOption("Are you selling something?", this, "shop");
        d.addOption("Goodbye.", null, null);

        // Called on every greeting, whichever option is later picked.
        MobActions.restockSingle(this.context, npc, 5, 1500, "scrolls");
        return true;
    }
}
