/*
 * Drives the Heartland Pass roadhouse bartender: each interaction pushes a greeting with a menu
 * option and a leave option and runs a restock on the npc, and the "shop" key returned through
 * onOption opens the shop dialog.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

/**
 * Controller script for the Roadhouse Bartender in Heartland Pass.
 *
 */
public class RoadhouseBartenderNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String option) {
        if ("shop".equals(option)) {
            DialogScreen.push(new ShopDialog(this.context, this.statistics, npc, npc.getCustomName()));
        }
    }

    @Override
    protected boolean onInteract(Creature npc) {
        TalkDialog d = new TalkDialog(npc, "Welcome to the Heartland Pass Roadhouse! How may I help you?", this.turnManager);
        DialogScreen.push(d);
        d.addOption("What's on the menu?", this, "shop");
        d.addOption("See you later.", null, null);

        // Runs on each greeting, regardless of which option the player then picks.
        MobActions.restockSingle(this.context, npc, 12, 1000, "bartender_mediocre");
        return true;
    }

}
