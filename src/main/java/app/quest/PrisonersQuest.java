/*
 * Drives the Arzhakku prisons. On level start it closes earlier quests and records finding
 * Arzhakku. Signals and events each open a prisoner dialog once, and dialog options return through
 * onAction to start the prisoners quest. Releasing Rienald pays experience based on whether that
 * quest was started, and hands further choices to Rienald's own controller.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.script.Controller;
import com.badlogic.gdx.utils.Array;
import game.world.CreatureDefinition.Mind;
import world.Creature;

/** Handles the events and quest progress when finding the prisoner's of Arzhakku. */
public class PrisonersQuest extends Controller {
	
	public PrisonersQuest (){

	}

	@Override
	protected void onAction(Creature creature, String action) {
		if ("why_looking_him".equals(action))
		{
			TalkDialog dialog = new TalkDialog(creature, "He didn't look like he was from around here. The elves called him a Templar. Seemed like an important fellow to me.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Where do they keep him?", this, "where_is_main_prisoner");
			dialog.addOption("Okay", null, null);
		}
		else if ("where_is_main_prisoner".equals(action))
		{
			TalkDialog dialog = new TalkDialog(creature, "They are interrogating him at the big hall. We should head south to the caverns, then to the halls to the west.", 
					turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
			
			// Nothing guards this branch. Each time the option is chosen, from either dialog, the
			// flag is set again and the quest calls repeat.
			flags.set("prisoners_quest_started", 0);
			
			// Swaps the explore quest for the prisoners quest; the started flag later decides
			// Rienald's reward.
			gameContext.completeQuest("explore_arzhakku");
			gameContext.addQuest("prisoners_quest", "Find the interrogated prisoner. Go through the caverns south from prisons, then follow halls to the west.", 
					new Point(76, 140));
			if (gameContext.getJournal() != null)
			{
				gameContext.getJournal().addEntry("Find Interrogated Prisoner");
			}
		}
	}
	
	@Override
	protected void onStart() {
		// These completions run on every start of the level, unlike the guarded block below.
		gameContext.completeQuest("bleakwood_quest");
		gameContext.completeQuest("dying_soldier");
		gameContext.completeQuest("journey_to_arzhakku");
		
		// The Arzhakku found flag also stops BattlefieldQuest from adding the dying soldier quest.
		if (flags.get("Arzhakku found") == null)
		{
			flags.set("Arzhakku found", 0);
			gameContext.addMessage("Found Arzhakku, an ancient dwarven kingdom.", 350);
			gameContext.addQuest("explore_arzhakku", "Find out what is hidden in the depths of Arzhakku.", new Point(76, 140));
			if (gameContext.getJournal() != null)
			{
				gameContext.getJournal().complete("Found Arzhakku");
			}
		}
	}
	
	@Override
	protected void onEvent(String eventId, Point location, Creature source) {
		if ("prisoner_released".equals(eventId))
		{
			if (flags.get("prisoners_released") == null)
			{
				flags.set("prisoners_released", 0);
			
				// A prisoner is released.
				Array<Creature> prisoners = level.findCreatures("prisoner");
				Creature closestPrisoner = null;
				// distance starts at 0 but is only compared once closestPrisoner is set, so the
				// first prisoner in the array becomes the initial pick.
				short distance = 0;
				
				// Make all of them follow the player and find the closest one.
				for (int i = 0; i < prisoners.size; i++)
				{
					Creature prisoner = prisoners.get(i);
					prisoner.getAi().setMode(Mind.FOLLOW, player);
					
					short distance2 = prisoner.getPosition().distance(player.getPosition());
					// Strict less-than keeps the earlier prisoner on a tie. With distances 5, 3, 3
					// the second prisoner is chosen.
					if (closestPrisoner == null || distance2 < distance)
					{
						closestPrisoner = prisoner;
						distance = distance2;
					}
				}
				
				TalkDialog dialog = new TalkDialog(closestPrisoner, "Thank you, my friend!" + " Now release the others too, and then we can find your friend!", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("How do you know I'm looking for him?", this, "why_looking_him");
				dialog.addOption("Where do they keep him?", this, "where_is_main_prisoner");
				dialog.addOption("I will", null, null);
			}
		}
		else if ("rienald_released".equals(eventId))
		{
			if (flags.get("rienald_released") == null)
			{
				flags.set("rienald_released", 0);
				// With the quest started, Rienald's release gives 2500 experience and completes
				// prisoners_quest. Otherwise it gives 1500 and completes explore_arzhakku instead.
				if (flags.get("prisoners_quest_started") != null)
				{
					gameContext.completeQuest("prisoners_quest");
					if (gameContext.getJournal() != null)
					{
						gameContext.getJournal().update("Find Interrogated Prisoner");
					}
					player.gainExperience(2500, level, true);
				}
				else
				{
					player.gainExperience(1500, level, true);
					gameContext.completeQuest("explore_arzhakku");
				}
				
				Array<Creature> prisoners = level.findCreatures("prisoner");
				for (int i = 0; i < prisoners.size; i++)
				{
					// Each prisoner's AI mode becomes AGGRESSIVE with no target, replacing the
					// FOLLOW mode set when the prisoners were released.
					prisoners.get(i).getAi().setMode(Mind.AGGRESSIVE, null);
				}
				
				// Now present the quest
				Creature rienald = level.findCreature("Rienald");
				TalkDialog dialog = new TalkDialog(rienald, "Thank you for saving my life! While being imprisoned here, I managed to gather some information about their plans. Would you be willing to " +
						"help me deliver this information to the Temple at Sundrake?", turnManager);
				DialogScreen.push(dialog);
				// The first two options send their actions to Rienald's controller, not to this
				// one.
				dialog.addOption("What kind of information?", rienald.getController(), "ask_about_rienalds_quest");
				dialog.addOption("Sure!", rienald.getController(), "accept_rienalds_quest");
				dialog.addOption("No thanks, I just want to get out of here", null, null);	
			}
		}
	}
	
	@Override
	protected void onSignal(String signal, Creature source) {
		if ("help_prisoners".equals(signal))
		{
			if (flags.get("prisoners_shouted") == null)
			{
				// The flag is set before the dialog is built, so the shout occurs only once.
				flags.set("prisoners_shouted", 0);
				
				Creature prisoner = level.findCreature("prisoner");
				TalkDialog dialog = new TalkDialog(prisoner, "Hey! I know the one you are looking for! Come " +
						"here and set me free! If you don't have the key, get it from the jailor!", turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("I will", null, null);	
			}
		}
	}
}
