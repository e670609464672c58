/*
 * Drives the innkeeper's conversation. onInteract pushes a greeting offering small talk, the shop
 * or leaving, then runs a restock on the npc, and the chosen key comes back through onOption.
 * "small talk" pushes one of seven canned remarks picked at random, each with a single option that
 * passes no controller or key. "shop" opens the shop dialog.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import java.util.Random;
import world.Creature;

/**
 * Controller script for the innkeeper, who offers small talk and a food shop.
 *
 */
public class InnkeeperNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String option) {
        if ("small talk".equals(option)) {
            // nextInt(7) returns 0 to 6, one value per case below, so d is set before it is
            // pushed; adding or removing a remark means changing this bound to match the cases, or
            // an uncovered value leaves d null at the push.
            int r = new Random().nextInt(7);
            TalkDialog d = null;
            switch (r) {
                case 0:
                    d = new TalkDialog(npc, "I heard that a chef in Aer Yvernesse has come up with a new recipe that's supposed "
                            + "to revolutionize the food industry!", this.turnManager);
                    d.addOption("Interesting..", null, null);
                    break;
                case 1:
                    d = new TalkDialog(npc, "Live by the hammer, die by the hammer! That's what my pa back in Valkhast always used to say.", this.turnManager);
                    d.addOption("Sure.", null, null);
                    break;
                case 2:
                    d = new TalkDialog(npc, "What has the Covenant and the Temple brought us than more and more taxes? It's "
                            + "high time we become independent of those leeches.", this.turnManager);
                    d.addOption("Okay.", null, null);
                    break;
                case 3:
                    d = new TalkDialog(npc, "I heard the lord of Fort Grayrock has become bankrupt. Apparently the man is an uncontrollable spender.", this.turnManager);
                    d.addOption("I see.", null, null);
                    break;
                case 4:
                    d = new TalkDialog(npc, "Dwarf's life is a hard life, simple as.", this.turnManager);
                    d.addOption("No doubt.", null, null);
                    break;
                case 5:
                    d = new TalkDialog(npc, "The storms on Tempest Coast can be dangerous for any sailor wishing to cross the "
                            + "Cerulean Sea. And the krakens - don't get me started on the krakens!", this.turnManager);
                    d.addOption("Ah, the krakens.", null, null);
                    break;
                case 6:
                    d = new TalkDialog(npc, "Aye, me pa has passed on to Dwergheim a long time ago. Dwelling in those golden "
                            + "halls with me ancestors. And I too will join him when my time comes.", this.turnManager);
                    d.addOption("I see.", null, null);
                    break;
            }
            DialogScreen.push(d);
        }
        // A separate if rather than else-if; the two keys differ, so at most one branch runs per
        // call.
        if ("shop".equals(option)) {
            DialogScreen.push(new ShopDialog(this.context, this.statistics, npc, npc.getCustomName()));
        }
    }

    @Override
    protected boolean onInteract(Creature npc) {
        TalkDialog d = new TalkDialog(npc, "Come on in traveler! There's free bunks upstairs if you need a place to rest.", this.turnManager);
        DialogScreen.push(d);
        // Only options given this controller and a key call back into onOption; the ones passing
        // null for both carry no callback into this class.
        d.addOption("Want to chat up?", this, "small talk");
        d.addOption("What's on the menu?", this, "shop");
        d.addOption("See you later.", null, null);
        // Runs on every greeting, after the dialog is already pushed, so the restock happens
        // whether or not the player opens the shop.
        MobActions.restockSingle(this.context, npc, 7, 1400, "bartender_cheap");
        return true;
    }
}
