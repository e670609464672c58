/*
 * Drives a lost dog's conversation and quest tracking. greet picks a line from the
 * DogQuestFinished, DogQuestFound and DogQuestStarted flags, and its dog_follow option comes back
 * through handleChoice. handleChoice records the quest, sets DogQuestFound and makes Dusty follow
 * the player. onDeath rewrites the quest depending on whether the dog had been found.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.CreatureDefinition.Mind;
import geom.Point;
import world.Creature;

public class DogDialog extends Controller {
	
	@Override
	protected boolean greet(Creature mob) {
		// The checks run from the most to the least advanced state, so a finished quest wins even
		// when the other flags are also set.
		if (flags.getBoolean("DogQuestFinished")) {
			TalkDialog dialog = new TalkDialog(mob, "Woof! Woof! \n * Wags his tail*", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("That's a good boy!", null, null);
		}
		else if (flags.getBoolean("DogQuestFound")) {
			TalkDialog dialog = new TalkDialog(mob, "Woof!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Don't worry, we'll get you home!", null, null);
		}
		else {
			TalkDialog dialog = new TalkDialog(mob, "*The dog whimpers and whines*", turnManager);
			DialogScreen.push(dialog);
			// Both wordings lead to the same dog_follow key; DogQuestStarted only changes the
			// text.
			if (!flags.getBoolean("DogQuestStarted")) {
				dialog.addOption("You lost, boy? Let's go.", this, "dog_follow");
				dialog.addOption("Stay away, mongrel!", null, null);
			}
			else {
				dialog.addOption("Oh hi, doggy! Follow me, boy.", this, "dog_follow");
				dialog.addOption("Stay there.", null, null);
			}
		}
	
		return true;
	}
	
	@Override
	protected void onDeath(Creature mob) {
		// DogQuestDead guards the update, so repeated calls change the quest only the first time.
		if (!flags.getBoolean("DogQuestDead")) {
			flags.putBoolean("DogQuestDead", true);
			// If DogQuestFound is false, neither branch runs and no quest is added.
			if (flags.getBoolean("DogQuestStarted") && flags.getBoolean("DogQuestFound")) {
				context.addQuest("DogQuest", "Tell Kipp his trusty old friend Dusty is dead.", new Point(124, 196));
			}
			else if (!flags.getBoolean("DogQuestStarted") && flags.getBoolean("DogQuestFound")) {
				context.addQuest("DogQuest", "The dog you found got killed. Maybe you can still find his owner in Wealdstone.");
			}
				
		}
	}
	
	@Override
	protected void handleChoice(Creature mob, String choice) { 
		if ("dog_follow".equals(choice)) {
			
			if (flags.getBoolean("DogQuestStarted")) {
				context.addQuest("DogQuest", "Bring Dusty the dog back to its owner Kipp in Wealdstone.", new Point(124, 196));
			}
			else {
				context.addQuest("DogQuest", "Look for the owner of a stray dog you found in the swamps near Wealdstone.");
			}
			flags.putBoolean("DogQuestFound", true);
			// Dusty is looked up by name rather than taken from mob, and it is that creature that
			// starts following the player.
			level.findCreature("Dusty").getBrain().setMind(Mind.FOLLOW, player);
		}
	}
}
