/*
 * Handles the dowsing-rod side quest with the couple at the abandoned port. greet shows a
 * thank-you once dowsing_rod_returned is set. Otherwise it shows the opening line, adding a
 * "found" option when the player is already searching and carries the rod. handleChoice links the
 * you, place and leaving topics. leaving leads to "found" if the rod is in the inventory, or else
 * to start_searching, which sets searching_dowsing_rod and adds the quest. "found" pays out
 * experience and a pearl and closes the quest.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.Item;
import world.Creature;
import world.ItemStack;

public class PortCoupleDialog extends Controller {

	@Override
	protected boolean greet(Creature mob) {
		if (flags.getBoolean("dowsing_rod_returned")) {
			TalkDialog dialog = new TalkDialog(mob, "Hey, thanks for returning our dowsing rod!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("You're welcome!", null, null);
			
		} else {
			TalkDialog dialog = new TalkDialog(mob, "Hello stranger. We don't see many new faces here nowadays, especially those who come through the desert. " +
					"Well, it's really quiet with ships too.", turnManager);
			DialogScreen.push(dialog);
			// Both conditions are required here. A player who holds the rod but never started
			// searching reaches "found" through the place and leaving topics instead.
			if (flags.getBoolean("searching_dowsing_rod") && player.countItems("items/quest/dowsing_rod.json") > 0) {
				dialog.addOption("I found your dowsing rod!", this, "found");
			}
			dialog.addOption("Who are you?", this, "you");
			dialog.addOption("What is this place?", this, "place");
			dialog.addOption("See you later.", null, null);
			
		}
		return true;
	}
	
	@Override
	protected void handleChoice(Creature mob, String choice) { 
		 if ("you".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "My name is Uqdah. I'm living here with my wife Risha.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("What is this place?", this, "place");
			dialog.addOption("I have to go", null, null);
		}
		 else if ("place".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "This old port is called Nihal. Many fishing ships used to dock here, but then the fish populations " + 
												"started to shrink and the place got eventually abandoned. " + 
												"Now there are only me and my wife. But I don't know if we are going to stay for too long...", turnManager);
			DialogScreen.push(dialog);
			// Once searching_dowsing_rod is set, the leaving topic is hidden, so start_searching
			// cannot be offered again from here.
			if (!flags.getBoolean("searching_dowsing_rod")) {
				dialog.addOption("Are you leaving?", this, "leaving");
			}
			dialog.addOption("Who are you?", this, "you");
			dialog.addOption("I have to go", null, null);
		}
		 else if ("leaving".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "Well, the thing is, that some goblins were sneaking here one night. We were too afraid to do anything, " +
													"and luckily they didn't check our house. But they stole our dowsing rod. It is really important for us, since wells " +
													"here can get dry really fast. And that is the reason why we might need to leave.", turnManager);
			DialogScreen.push(dialog);
			// Carrying the rod skips the search step entirely, so searching_dowsing_rod and the
			// quest are never set on that path.
			if (player.countItems("items/quest/dowsing_rod.json") > 0) {
				dialog.addOption("Is this your dowsing rod?", this, "found");
			}
			else {
				dialog.addOption("Well, if I see it, I can return it", this, "start_searching");
			}
			dialog.addOption("Too bad", null, null);
			
		} else if ("start_searching".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "Really? That would be very kind thing to do.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("See you later.", null, null);
			flags.putBoolean("searching_dowsing_rod", true);
			context.addQuest("dowsing_rod", "If you find Uqdah's dowsing rod, return it to him at the far edge of the desert.");
			// Achievements are only touched when getAchievements returns a non-null value. The
			// same guard is used when unlocking below.
			if (context.getAchievements() != null) context.getAchievements().reveal("Find Dowsing Rod");
		}	
		 else if ("found".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "That really is our dowsing rod! Thank you very much for finding it. I have not much gold, so please take this "
					+ "pearl as a reward. I found it from a clam few weeks ago.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Well it's okay. Glad I could help.", null, null);
			// With this flag set, greet shows only the thank-you line on later visits, so this
			// reward branch cannot be reached again.
			flags.putBoolean("dowsing_rod_returned", true);
			player.removeItems("items/quest/dowsing_rod.json", 1, context);
			player.addExperience(1200, level, true);
			// The reward pearl is loaded by path and wrapped in a fresh ItemStack before being
			// added to the player's inventory.
			Item pearl = context.load("items/gems/pearl.json", Item.class);
			ItemStack stack = new ItemStack(pearl, null);
			player.addItem(stack, context);
			context.removeQuest("dowsing_rod");
			if (context.getAchievements() != null) context.getAchievements().unlock("Find Dowsing Rod");
			context.addJournalEntry("Returned precious dowsing rod to old couple.", 400);
		}
	}

}
