/*
 * Drives the armour shopkeeper's conversation: each interaction pushes a greeting with a shop
 * option and a leave option, then runs a restock on the npc. Picking the shop option comes back
 * through onOption with the key "shop", which opens the shop dialog.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

/**
 * Controller script for the Armour Shopkeeper.
 *
 */
public class ArmorShopNpc extends Controller {

    @Override
    protected void onOption(Creature npc, String option) {
        if ("shop".equals(option)) {
            DialogScreen.push(new ShopDialog(this.context, statistics, npc, npc.getCustomName()));
        }
    }

    @Override
    protected boolean onInteract(Creature npc) {
        TalkDialog d = new TalkDialog(npc, "How are you? Welcome to my shop of finest armors!", this.turnManager);
        DialogScreen.push(d);
        d.addOption("Can I see your wares?", this, "shop");
        d.addOption("I need to go", null, null);
        
        MobActions.restockSingle(this.context, npc, 5, 1500, "clothes_mediocre");
        return true;
    }
}
