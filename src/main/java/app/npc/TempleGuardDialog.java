/*
 * Drives the templar guard's dialogue through the zealot storyline. It chooses among five
 * greetings using the map's leading_target point, Templar Grazzan's position, how many Temple
 * soldiers stand near the player, and the temple_informed and final_battle_starting flags. Lore
 * topics loop back through back_to_start, which re-runs greet. rienald_rescued and note_found both
 * set temple_informed. ask_about_battle sets final_battle_starting and makes Grazzan, and Rienald
 * if found, follow the player. enter_sewers is offered only when Grazzan stands at the target with
 * enough soldiers nearby, and it switches the map to the sewers.
 */
package app.npc;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.script.Controller;
import game.world.CreatureDefinition.Mind;
import geom.Point;
import com.badlogic.gdx.utils.Array;
import world.Creature;

public class TempleGuardDialog extends Controller {

	@Override
	protected boolean greet(Creature mob) {
		// A null leadingTarget disables the first two greetings, letting the flag-based ones apply
		// instead.
		Point leadingTarget = level.getMap().getPoint("leading_target");
		Creature grazzan = level.findCreature("Templar Grazzan"); 
		Array<Creature> temples = level.findCreatures("Temple soldier");
		// Checks if enough temple guards are next to you
		int closebyTemplars = 0;
		// Counts soldiers within distance 6 of the player; the total is then compared with 90
		// percent of all soldiers found on the level.
		for (int i = 0; i < temples.size; i++) {
			Creature temple = temples.get(i);
			if (temple.getPosition().distance(player.getPosition()) <= 6) {
				closebyTemplars++;
			}
		}
		
		// With 10 soldiers, at least 9 must be near (9 >= 9.0). With 7 soldiers the bound is 6.3,
		// so all 7 are needed. With no soldiers the test is 0 >= 0 and passes. Grazzan must also
		// be within 1 of the target.
		if (leadingTarget != null && leadingTarget.distance(grazzan.getPosition()) <= 1 && closebyTemplars >= temples.size * 0.9) {
			TalkDialog dialog = new TalkDialog(mob, "They are hiding in these sewers. Are you ready to enter?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Yes", this, "enter_sewers");
			dialog.addOption("Not yet", null, null);
		}
		else if (leadingTarget != null && leadingTarget.distance(grazzan.getPosition()) <= 1) {
			TalkDialog dialog = new TalkDialog(mob, "Let's wait for others...", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
		}
		else if (flags.get("final_battle_starting") != null) {
			TalkDialog dialog = new TalkDialog(mob, "There's no time to talk, we must find the zealots!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Uh.. Okay", null, null);
		}
		else if (flags.get("temple_informed") != null) {
			TalkDialog dialog = new TalkDialog(mob, "The elven zealots have been provoking the dwarves living in the sewer slums against us! "
					+ "They are planning to storm the Temple as we speak! We need all the help we can get. Will you fight " 
							+ "with us?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Sure. What should I do?", this, "ask_about_battle");
			dialog.addOption("Why would they want to attack us?", this, "ask_about_zealots");
			dialog.addOption("That sounds too scary!", null, null);
		}
		else {
			// If Rienald exists on the level, the rescue option is chosen over the note option.
			// Merely greeting while he is present also sets his mind to AGGRESSIVE with no target.
			Creature rienald = level.findCreature("Rienald");
				
			TalkDialog dialog = new TalkDialog(mob, "How can I help you?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("What is this place?", this, "what_is_this_place");
			
			if (rienald != null) {
				rienald.getBrain().setMind(Mind.AGGRESSIVE, null);
				dialog.addOption("I rescued one of your members...", this, "rienald_rescued");
			}
			else if (player.countItems("items/notes.json") > 0) {
				dialog.addOption("I found this note on your dead member...", this, "note_found");
			}
			dialog.addOption("I have to go", null, null);
		}
		return true;
	}
	
	@Override
	protected void handleChoice(Creature mob, String choice) { 
		
		// Re-entering greet rebuilds the opening dialog from the current state. The checks below
		// are independent ifs, but none matches back_to_start, so nothing else runs.
		if ("back_to_start".equals(choice)) {
			greet(mob);
		}
		if ("what_is_this_place".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "This is the Temple Citadel of Sundrake. It contains the Temple Archives and is the home " + 
												"of the Holy Guard that serves as the army of the Temple of the Demiurge.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Temple of the Demiurge?", this, "what_is_demiurge");
			dialog.addOption("The Archives?", this, "what_are_archives");
			dialog.addOption("The Holy Guard?", this, "what_is_holy_guard");
			dialog.addOption("Can I ask you something else?", this, "back_to_start");
			dialog.addOption("I have to go", null, null);
		}
		if ("what_is_demiurge".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "Demiurge is the Creator of All. He has appointed the Temple to exert "
					+ "his will upon the world.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Can I ask you something else?", this, "back_to_start");
			dialog.addOption("I have to go", null, null);
		}
		if ("what_are_archives".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "The Archives contain all the recorded history of the Nine Kingdoms and the "
					+ "utmost secret as well as the most sacred documents of the Temple. Only the Templars have access to the Archives.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Can I ask you something else?", this, "back_to_start");
			dialog.addOption("I have to go", null, null);
		}
		if ("what_is_holy_guard".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "The Holy Guard protects the Citadel as well as the City of Sundrake. Unfortunately our resources have been"
					+ " meagre due to the drought and constant raids on the caravans. I wish there was more we could do to help the poor people "
					+ "of Sundrake.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Can I ask you something else?", this, "back_to_start");
			dialog.addOption("I have to go", null, null);
		}
		if ("rienald_rescued".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "Rienald! I thought he was dead. Could you wait for a second, "
					+ "I have important questions for him.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay...", null, null);
			context.removeQuest("rienalds_quest");
			context.addQuest("ask_grazzan_about_rienald", "Talk to Templar Grazzan again to find out what Rienald told him.", new Point(302, 339));
			player.addExperience(3000, level, true);
			// Stored as an int 0, but greet only tests that temple_informed exists; this switches
			// the next greeting to the battle plea.
			flags.putInt("temple_informed", 0);
			context.addJournalEntry("Rescued Rienald from prison.", 900);
			if (context.getAchievements() != null) context.getAchievements().unlock("Help Rienald");
		}
		if ("note_found".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "Let me see...\n\nPoor Rienald! I was afraid "
					+ "this would happen.. I thought he was dead. But now there are more important "
					+ "things to worry about! "
					+ "It seems the elven zealots have been provoking the dwarves living in the sewer slums "
					+ "to attack us! We need all the help we can get. Will you fight " 
							+ "with us?", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Sure. What should I do?", this, "ask_about_battle");
			dialog.addOption("Why would they want to attack us?", this, "ask_about_zealots");
			dialog.addOption("That sounds too scary!", null, null);
			context.removeQuest("rienalds_quest");
			// The note path gives 2500 experience instead of 3000 and adds no follow-up quest or
			// journal entry. It goes straight to the battle questions.
			player.addExperience(2500, level, true);
			flags.putInt("temple_informed", 0);
			if (context.getAchievements() != null) context.getAchievements().unlock("Help Rienald");
		}
		if ("ask_about_zealots".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "Based on the misinformation Rienald gave them, " + 
									"the zealots falsely believe that the Citadel guards an "
									+ "ancient artifact called Pixelance. It has terrible power and "
									+ "I'm horrified even to think what they might want to use it for. "
									+ "By divine providence it is no longer in our possession and beyond "
									+ "the reach of these elven conspirators.", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay, how can I help?", this, "ask_about_battle");
			dialog.addOption("That sounds too scary!", null, null);
		}
		if ("ask_about_battle".equals(choice)) {
			TalkDialog dialog = new TalkDialog(mob, "Let's head to their hideout! "
					+ "Our soldiers are waiting us at the courtyard. We will "
					+ "smoke them out of the sewers!", turnManager);
			DialogScreen.push(dialog);
			dialog.addOption("Okay", null, null);
			Creature rienald = level.findCreature("Rienald");
			// Rienald is looked up again and made to follow only if he is still on the level.
			if (rienald != null) rienald.getBrain().setMind(Mind.FOLLOW, player);
			level.findCreature("Templar Grazzan").getBrain().setMind(Mind.FOLLOW, player); 
			// Setting this flag makes greet answer only with the hurry line until Grazzan reaches
			// leading_target.
			flags.putInt("final_battle_starting", 0);
			context.removeQuest("ask_grazzan_about_rienald");
			context.addQuest("final_battle_starting", 
					"Meet the templars at the Citadel courtyard and attack the zealots' hideout.",
					new Point(302, 342));
		}
		if ("enter_sewers".equals(choice)) {
			level.findCreature("Templar Grazzan").getBrain().setMind(Mind.FOLLOW, player);
			context.changeMap("episodes/ep1/sewers.tmx", "manhole");
		}
	}

}
