/*
 * Runs a shopkeeper's talk: every talk pushes a greeting whose shop option comes back as the
 * "shop" event and opens a shop dialog for the same creature.
 */
package game.dialogue2;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

public class GeneralStoreDialogue extends Controller {

	@Override
	protected void onEvent(Creature caller, String e) {
		if ("shop".equals(e)) {
			DialogScreen.push(new ShopDialog(gameContext, statistics, caller, caller.getCustomName()));
		}
	}
	
	@Override
	protected boolean onTalk(Creature caller) {
		TalkDialog talk = new TalkDialog(caller, "Welcome to Aer Yvernesse General Store!", turnManager);
		DialogScreen.push(talk);
		talk.addOption("Show me what you have on sale.", this, "shop");
		talk.addOption("Goodbye.", null, null);		
		// The restock runs on every talk, after the greeting is pushed. Its numbers and pool name
		// are passed as they stand.
		MobActions.restockSingle(gameContext, caller, 7, 1400, "general_mediocre");		
		return true;
	}
	
}
