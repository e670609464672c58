/*
 * Gives the peddler Ushaid a random greeting, a short self-introduction and a route into his shop.
 * Each greet also calls MobActions.restockSingle on the speaking creature before returning. The
 * goToShop key can be reached from the greeting or from the introduction, and it opens a
 * ShopDialog for the creature named Ushaid.
 */
package app.npc;

import app.dialog.ShopDialog;
import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import app.script.MobActions;
import java.util.Random;
import app.text.Strings;
import world.Creature;

public class PeddlerDialog extends Controller { 
	
	@Override
	protected boolean greet(Creature mob) {
		
		// nextInt(4) gives 0 to 3, one value per case, so dialog is set before the shared options
		// are added below.
		int choice = new Random().nextInt(4);
		
		TalkDialog dialog = null;
		switch (choice) {
		case 0:
			dialog = new TalkDialog(mob, "Come closer, traveller. See the treasures brought to you beyond the sands of the Burning Wastes.", turnManager);
			
			break;
		case 1:
			dialog = new TalkDialog(mob, "Ushaid makes always a fair deal, no cheating! To hell with anyone who says otherwise!", turnManager);
			
			break;
		case 2:
			dialog = new TalkDialog(mob, "You can't get a good deal outside the bazaar. Why would waste your gold when you have Ushaid's wares.", turnManager);
			
			break;
		
		case 3:
			dialog = new TalkDialog(mob, "My wares are not stolen! I run a legit business, that's why all the other merchants hate Ushaid.", turnManager);
			break;
		}
		
		DialogScreen.push(dialog);
		// The options are added after the switch, so every greeting variant offers the same three
		// replies.
		dialog.addOption("Who are you?", this, "whoAreYou");
		dialog.addOption("What's for sale?", this, "goToShop");
		dialog.addOption("See you later.", null, null);
		MobActions.restockSingle(context, mob, 8, 1200, "general_mediocre");
		
		return true;
	}
	
	@Override
	protected void handleChoice(Creature mob, String choice) { 
		if ("whoAreYou".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob,	"You ask who Ushaid is? "
					+ "This must be your first time in Sundrake. "
					+ "Ask the people who gave them their best deals. "
					+ "Ask the women who fathered their favorite sons. "
					+ "Then you will know who Ushaid is!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("I need to buy something.", this, "goToShop");	
			dialog.addOption("I have to go", null, null);
		}
		else if ("goToShop".equals(choice)) {
			// The shop is opened on the creature found by name, not on mob, and its title is
			// looked up through Strings.
			DialogScreen.push(new ShopDialog(context, statistics, level.findCreature("Ushaid"), Strings.get("Ushaid the Peddler")));
		}
	}
	
}
