/*
 * Runs the scroll merchant: a short greeting menu, one line of backstory, and a shop. Each
 * greeting also triggers a restock of the "scrolls" stock with the given numbers. The shop is
 * built from mob itself, with mob.getCustomName() as its title, so it follows whichever creature
 * this controller is talking for.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

public class ScrollMerchantConversation extends Controller {

	@Override
	protected boolean talk(Creature mob) {
		TalkDialog dialog = new TalkDialog(mob, "Greetings, visitor.", turnManager);
		DialogScreen.push(dialog);

		dialog.addOption("Who are you?", this, "who_are_you");
		dialog.addOption("What are you selling?", this, "shop");
		dialog.addOption("I need to go.", null, null);
		
		MobActions.restockSingle(context, mob, 5, 1100, "scrolls");
		return true;
	}

	@Override
	protected void onOption(Creature mob, String option) {
		if("who_are_you".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "My name is Zoann. I'm a scroll tradesman, originally hailing from the faraway realm of Ulthoom. The Temple permits me to sell magical items as long as I work under their surveillance.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Let's do some business.", this, "shop");
			dialog.addOption("I have to go.", null, null);
			
		} else if("shop".equals(option)) {
			// Unlike a shop found on the level by name, this one uses the speaking creature
			// directly.
			DialogScreen.push(new ShopDialog(context, statistics, mob, mob.getCustomName()));
		}
	}

}
