/*
 * Runs a three-round quiz with the Warchief. onEvent opens it once, and each correct pick routes
 * back into onTalk with the next phase name, while any wrong pick ends the quiz. onTalk rebuilds
 * and shuffles all three answer lists on every call, so option order changes each round, and only
 * the list for the current phase is used. Both endings set what_is_best_in_life, which stops
 * onEvent from restarting the quiz. The winning ending also places a sword at the container
 * marker, awards experience and completes an achievement. onSetup turns every guard-mode creature
 * toward the center marker.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import geom.Point;
import app.script.Controller;
import app.text.Strings;
import com.badlogic.gdx.utils.Array;
import game.world.Item;
import game.world.CreatureDefinition.Mind;
import world.Creature;
import world.ItemStack;

public class BestInLifeQuest extends Controller {

	@Override
	protected void onTalk(Creature sender, String eventName) {
		// An unordered, typed array with no initial capacity. Its order does not matter, since it
		// is shuffled below.
		Array<String> answers1 = new Array<>(false, 0, String.class);
		answers1.add(Strings.translate("The open steppe"));
		answers1.add(Strings.translate("Fleet horse"));
		answers1.add(Strings.translate("Falcons at your wrist"));
		answers1.add(Strings.translate("The wind in your hair"));
		answers1.add(Strings.translate("To crush your enemies"));
		answers1.add(Strings.translate("Hear the lamentations of women"));
		answers1.shuffle();
		
		Array<String> answers2 = new Array<>(false, 0, String.class);
		answers2.add(Strings.translate("The open steppe"));
		answers2.add(Strings.translate("Fleet horse"));
		answers2.add(Strings.translate("Falcons at your wrist"));
		answers2.add(Strings.translate("The wind in your hair"));
		answers2.add(Strings.translate("See them driven before you"));
		answers2.add(Strings.translate("Hear the lamentations of women"));
		answers2.shuffle();

		Array<String> answers3 = new Array<>(false, 0, String.class);
		answers3.add(Strings.translate("The open steppe"));
		answers3.add(Strings.translate("Fleet horse"));
		answers3.add(Strings.translate("Falcons at your wrist"));
		answers3.add(Strings.translate("The wind in your hair"));
		// The third round has five answers, and its correct one differs from round one's wording
		// only by "their".
		answers3.add(Strings.translate("Hear the lamentations of their women"));
		answers3.shuffle();
		
		if ("phase1".equals(eventName)) {
			TalkDialog dialog = new TalkDialog(sender,
				"Pixelot! What is best in life?",
				turnManager);
			for (String answer : answers1) {
				// Answers are compared in translated form, the same form they were stored in, so
				// the match holds whatever the language.
				if (answer.equals(Strings.translate("To crush your enemies"))) {
					// Exactly one option per round leads on: phase1's correct pick goes to phase2,
					// phase2's to phase3 and phase3's to phase4. Every other pick goes to wrong.
					dialog.addOptionFrom(answer, this, sender, "phase2");
				}
				else {
					dialog.addOptionFrom(answer, this, sender, "wrong");
				}
			}
			DialogScreen.push(dialog);
		}
		
		if ("phase2".equals(eventName)) {
			TalkDialog dialog = new TalkDialog(sender,
				"Pixelot! What is best in life?",
				turnManager);
			for (String answer : answers2) {
				if (answer.equals(Strings.translate("See them driven before you"))) {
					dialog.addOptionFrom(answer, this, sender, "phase3");
				}
				else {
					dialog.addOptionFrom(answer, this, sender, "wrong");
				}
			}
			DialogScreen.push(dialog);
		}
		
		if ("phase3".equals(eventName)) {
			TalkDialog dialog = new TalkDialog(sender,
				"Pixelot! What is best in life?",
				turnManager);
			for (String answer : answers3) {
				if (answer.equals(Strings.translate("Hear the lamentations of their women"))) {
					dialog.addOptionFrom(answer, this, sender, "phase4");
				}
				else {
					dialog.addOptionFrom(answer, this, sender, "wrong");
				}
			}
			DialogScreen.push(dialog);
		}
		if ("phase4".equals(eventName)) {
			// Marks the quiz as done with a non-null value, so the null check in onEvent blocks a
			// second run.
			flags.setInteger("what_is_best_in_life", 0);
			
			TalkDialog dialog = new TalkDialog(sender,
				"That is good! That is good.",
				turnManager);
			dialog.addOption("...", null, null);
			DialogScreen.push(dialog);
			
			Item sword = gameContext.loadAsset("items/barbarian_sword.json", Item.class);
			Point containerPos = level.getMap().getMarker("container");
			// Copied so the item stack gets its own point rather than the object the map returned
			// for the marker.
			containerPos = new Point(containerPos);
			ItemStack swordStack = new ItemStack(sword, containerPos);
			level.addItem(swordStack);
			
			gameContext.awardExperience("Knew what is best in life.", 950);
			// Achievements may be absent, so both calls are skipped when getAchievements is null.
			if (gameContext.getAchievements() != null) {
				gameContext.getAchievements().revealAchievement("Best in Life");
				gameContext.getAchievements().completeAchievement("Best in Life");
			}
		}
		if ("wrong".equals(eventName)) {
			flags.setInteger("what_is_best_in_life", 0);
			
			TalkDialog dialog = new TalkDialog(sender,
				"Wrong!",
				turnManager);
			dialog.addOption("...", null, null);
			DialogScreen.push(dialog);
			
			if (gameContext.getAchievements() != null) {
				// A wrong answer only reveals the achievement; completing it needs the phase4
				// path.
				gameContext.getAchievements().revealAchievement("Best in Life");
			}
		}
	}
	
	@Override
	protected void onSetup() {
		Point center = level.getMap().getMarker("center");
		for (Creature otherCreature : level.getCreaturesList()) {
			// Creatures without an AI are skipped before their mode is read.
			if (otherCreature.getAi() != null && otherCreature.getAi().getMode() == Mind.GUARD) {
				otherCreature.faceTowards(center);
			}
		}
	}
	
	@Override
	protected void onEvent(String event, Creature sender) {
		if ("what_is_best_in_life".equals(event)) {
			// Null means the quiz has never ended, neither by a win nor by a wrong answer.
			if (flags.getInteger("what_is_best_in_life") == null) {
				Creature warchief = level.getCreatureByName("Warchief");
				TalkDialog dialog = new TalkDialog(
					warchief,
					"We won again! This is good, but... Hey! Who are you?",
					turnManager
				);
				dialog.addOptionFrom("I'm Lance Pixelot", this, warchief, "phase1");
				DialogScreen.push(dialog);
			}
		}
	}
}
