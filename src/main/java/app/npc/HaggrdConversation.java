/*
 * Runs the trapped dwarf Haggrd's escort and his settlement key. talk picks one of three states:
 * rescued, not yet found, or found and following. "Haggrd found" is set here when the player
 * agrees to help, and "Haggrd rescued" is only read. "ask about settlement" answers differently
 * before and after the rescue. Only the rescued answer sets its flag and moves the key to the
 * player.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import geom.Point;
import game.world.CreatureDefinition.Mind;
import world.Creature;
import world.ItemStack;

public class HaggrdConversation extends Controller {

	@Override
	protected boolean talk(Creature mob) {
		// The rescued check comes first, so once "Haggrd rescued" is set the found flag no longer
		// matters to the greeting.
		if(flags.get("Haggrd rescued") != null) {
			TalkDialog dialog = new TalkDialog(mob, "How are you? Thanks for saving me!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("You're welcome", null, null);
			// The settlement question is offered until he has handed over the key.
			if(flags.get("Asked about settlement") == null) {
				dialog.addOption("What settlement were you talking about?", this, "ask about settlement");
			}
			
		} else if(flags.get("Haggrd found") == null) {
			TalkDialog dialog = new TalkDialog(mob, "Help! Get me out of here! I came here to search for a small dwarven settlement deep in the caverns, but these monsters are too much for me!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Calm down, I will help you", this, "Haggrd found");
			dialog.addOption("Sorry, I have to go.", null, null);
		} else {
			TalkDialog dialog = new TalkDialog(mob, "Is it still long way to go?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Almost there...", null, null);
			if(flags.get("Asked about settlement") == null) {
				dialog.addOption("What settlement were you talking about?", this, "ask about settlement");
			}
		}
		return true;
	}

	@Override
	protected void onOption(Creature mob, String option) {
		if("Haggrd found".equals(option)) {
			TalkDialog dialog = new TalkDialog(mob, "You will? Oh praise the gods! Let's go then. Since you were able to come here, I hope you also know the way out!", turnManager);
			DialogScreen.push(dialog);
			// This reply can be chosen the same turn he starts following. It leads to the
			// pre-rescue answer, which leaves the settlement option in place.
			dialog.addOption("Yeah, I have a clue about the exit...", null, null);
			dialog.addOption("What settlement were you talking about?", this, "ask about settlement");
			flags.set("Haggrd found", 0);
			// Quest, tracker entry and follow mind are all set in this one branch, so agreeing
			// once starts the escort fully.
			context.addQuest("Haggrd found", "Escort Haggrd out of the cave.", new Point(180, 58));
			if(context.getQuestTracker() != null) context.getQuestTracker().questStarted("Escort Haggrd");
			
			// Follow party
			level.findCreature("Haggrd").getBrain().setMind(Mind.FOLLOW, player);
			
		} else if("ask about settlement".equals(option)) {
			if(flags.get("Haggrd rescued") != null) {
				// Set only with the key, so the question stays until the rescued Haggrd answers it.
				flags.set("Asked about settlement", 0);
				TalkDialog dialog = new TalkDialog(mob, "One of my cousins used to live down there. But he had to leave when the monsters arrived. He is no longer interested in coming back, so he told me I can have any valuable things I could find there. But like I said, the monsters are just too much to handle! Here, you take the key! Maybe you can deal with the monsters.", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Oh, thanks!", null, null);
				Creature haggrd = level.findCreature("Haggrd");
				// The loop scans his slots for the first stack whose item name is "Red key" and
				// moves that stack to the player. The break stops after one key. If no such stack
				// exists, nothing moves, but the flag above is already set, so the question will
				// not be offered again.
				for(int i = 0; i < haggrd.getInventorySize(); i++) {
					ItemStack stack = haggrd.getItemInSlot(i);
					if(stack != null && "Red key".equals(stack.getItem().getName())) {
						haggrd.removeItem(stack, context);
						player.addItem(stack, context);
						break;
					}
				}
			} else {
				TalkDialog dialog = new TalkDialog(mob, "One of my cousins of the Hard-Hand clan used to live down there. But he had to leave when the monsters arrived. He is no longer interested in coming back, so he told me I can have any valuable things I could find there. But like I said, the monsters are just too much to handle! If you get me out alive, I will give you the key to the settlement!", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("Okay, it's a deal!", null, null);
			}
		}
	}

}
