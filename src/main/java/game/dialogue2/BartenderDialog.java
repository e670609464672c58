/*
 * Serves as a tavern keeper: each talk pushes a greeting that offers small talk, a shop or
 * leaving, and then calls MobActions.restockSingle on this creature with the "bartender_cheap"
 * stock. The small-talk reply offers the shop again, and both shop routes open a ShopDialog for
 * the creature.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

public class BartenderDialog extends Controller {


    @Override
    protected void onOption(Creature m, String id) {

        if ("small talk".equals(id)) {
            TalkDialog d = new TalkDialog(m, "This is a fine establishment, don't you forget that!", turnManager);
            DialogScreen.push(d);
            d.addOption("Anything for sale?", this, "shop");
            d.addOption("See you later..", null, null);
        }
        if ("shop".equals(id)) {
            // The creature's custom name is passed to ShopDialog along with context and
            // statistics.
            DialogScreen.push(new ShopDialog(context, statistics, m, m.getCustomName()));
        }
    }

    @Override
    protected boolean onTalk(Creature m) {

        TalkDialog d = new TalkDialog(m, "Ah, another customer! Take a seat.", turnManager);
        DialogScreen.push(d);
        d.addOption("Any stories to share?", this, "small talk");
        d.addOption("Anything for sale?", this, "shop");
        d.addOption("See you later..", null, null);

        // The restock runs on every talk, after the greeting is pushed, and not when the shop
        // itself opens.
        MobActions.restockSingle(context, m, 7, 1400, "bartender_cheap");

        return true;
    }

}
