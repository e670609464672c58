/*
 * Runs the conversation with a wounded templar who can join the player. If the flag
 * "temple_informed" is present, every opening is a fixed thanks line. Otherwise each opening shows
 * a random remark and offers either to accept the quest or to ask the route, depending on whether
 * "rienalds_quest_started" exists. Accepting sets that flag, places the quest marker, notifies the
 * quest tracker if there is one, and switches the creature found by name to following the player.
 * "temple_informed" is not set in this code.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.script.Controller;
import game.world.CreatureDefinition.Mind;
import java.util.Random;
import world.Creature;

public class WoundedTemplarDialogue extends Controller {
	
	/**
	 * handleChoice uses an else-if chain, so each call handles at most one key.
	 */
	@Override
	protected void handleChoice(Creature npc, String choice) {
		if ("ask_about_rienalds_quest".equals(choice)) {
			TalkDialog t = new TalkDialog(npc, "This is something I should not reveal to outsiders, but since you saved my life I think I can trust you."
					+ " To put it shortly, the elven zealots are looking for a certain artefact that was once in the possession of the Temple. They interrogated me by torture hoping to find out its current location.",
					turnManager);
			DialogScreen.push(t);
			// The accept option loops back into handleChoice as accept_rienalds_quest, the same
			// key offered directly from openConversation.
			t.addOption("Sounds important. I'll help you.", this, "accept_rienalds_quest");
			t.addOption("I can't get involved in this.", null, null);
		} else if ("accept_rienalds_quest".equals(choice)) {
			TalkDialog t = new TalkDialog(npc, "Great! After we reach Sundrake, we need to talk to the Grand Templar of the Citadel.", turnManager);
			DialogScreen.push(t);
			t.addOption("Okay", null, null);
			// Only the presence of this key matters, because openConversation tests get(...) !=
			// null, so the stored 0 just marks it as set.
			flags.setInt("rienalds_quest_started", 0);
			// The quest text and map point are set whether or not a quest tracker exists. The
			// tracker is only notified when it is non-null.
			gameContext.setQuest("rienalds_quest", "Find Citadel leader from Sundrake and inform him about things that happened at Arzhakku.", new Point(302, 339));
			if (gameContext.getQuestTracker() != null) {
				gameContext.getQuestTracker().questStarted("Help Rienald");
			}
			// The follower is looked up in the level by name rather than taken from the npc
			// argument, and its mind is set to FOLLOW with the player as target.
			level.findCreature("Rienald").getAi().setMind(Mind.FOLLOW, player);
		} else if ("where_is_sundrake".equals(choice)) {
			TalkDialog t = new TalkDialog(npc, "First we need to travel east to Greyhaven. From there we can take a ship across the Inland Sea to Sundrake.", turnManager);
			DialogScreen.push(t);
			t.addOption("Got it", null, null);
		}
	}

	@Override
	protected boolean openConversation(Creature npc) {
		// The test is on presence only, so any stored value selects the thanks branch.
		if (flags.get("temple_informed") != null) {
			TalkDialog t = new TalkDialog(npc, "Thanks for saving my life!", turnManager);
			DialogScreen.push(t);
			t.addOption("You're welcome", null, null);
		} else {
			TalkDialog t;
			// one random line out of thirteen
			switch (new Random().nextInt(13)) {
				case 0: t = new TalkDialog(npc, "Only the Citadel at Sundrake can provide us true safety from the zealots' grasp.", turnManager); break;
				case 1: t = new TalkDialog(npc, "I dread to even think who is behind the elven zealots and their diabolical plans.", turnManager); break;
				case 2: t = new TalkDialog(npc, "If it wasn't for you those elves would have surely ended up flaying me alive.", turnManager); break;
				case 3: t = new TalkDialog(npc, "Grand Templar Grazzan at the Citadel will know what to do with that elven scum.", turnManager); break;
				case 4: t = new TalkDialog(npc, "Elves hiding out in a dwarven ruin, quite a plan eh?", turnManager); break;
				case 5: t = new TalkDialog(npc, "I hope we can stop this before things get really ugly.", turnManager); break;
				case 6: t = new TalkDialog(npc, "Stay alert. Our enemies could be hiding anywhere in the shadows.", turnManager); break;
				case 7: t = new TalkDialog(npc, "The things those elves did to my brothers in arms! We need to find out who's behind this and punish them good.", turnManager); break;
				case 8: t = new TalkDialog(npc, "Those elves cut off a couple of my toes, but that's about the worst they managed to do to me before you came.", turnManager); break;
				case 9: t = new TalkDialog(npc, "Rest assured, the Temple will reward all those who help our cause.", turnManager); break;
				case 10: t = new TalkDialog(npc, "That massacre at Northwind Clearing! My comrades fought bravely to the end.", turnManager); break;
				case 11: t = new TalkDialog(npc, "I think this whole expedition to West Meadows was a ruse by the elves to lure us into their trap.", turnManager); break;
				case 12: t = new TalkDialog(npc, "It's good to know there are still good people like you. We will avenge my friends, that's for sure.", turnManager); break;
				default: t = null;
			}
			DialogScreen.push(t);
			if (flags.get("rienalds_quest_started") != null) {
				t.addOption("How can we reach Sundrake?", this, "where_is_sundrake");
			} else {
				t.addOption("I would like to help you", this, "accept_rienalds_quest");
			}
			t.addOption("Nothing...", null, null);
		}
		return true;
	}
}
