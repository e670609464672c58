/*
 * Scripts the Sundrake level. onStart unlocks an achievement. onSetup shows an intro slide until a
 * listed flag is set. When the final battle is starting, onSetup also raises temple soldiers that
 * follow the player while Templar Grazzan leads toward the enemy. Each tick after the drunk quest
 * ends, Benhammir is kept at his bar spot, and the EnterTavern event prompts him to act once.
 */
package app.quest;

import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.TimedMessageDialog;
import geom.Point;
import app.script.Controller;
import app.script.MobActions;
import app.text.Strings;
import com.badlogic.gdx.utils.Array;
import game.world.Item;
import game.world.CreatureDefinition;
import game.world.CreatureDefinition.Mind;
import world.Creature;
import world.ItemStack;

public class SundrakeQuest extends Controller {

	@Override
	protected void onStart() {
		if (gameContext.getAchievements() != null) gameContext.getAchievements().unlockAchievement("Found Sundrake");
	}
	
	@Override
	protected void onSetup() {
		// The slide is skipped once any listed flag is set, including its own, so it appears only
		// until one of them is.
		if (
				!flags.getBoolean("sundrake_slide_shown") 
				&& !flags.getBoolean("desert_slide_shown") 
				&& !flags.getBoolean("ToldAboutDrunks")
				&& !flags.getBoolean("final_battle_starting")
				&& !flags.getBoolean("what_is_best_in_life")) {
			
			TimedMessageDialog msgDialog = new TimedMessageDialog("episodes/ep1/slides/sundrake.png", 
					Strings.translate("Sundrake is the jewel of the Inland Sea and the seat of power in the desert kingdom of Ostrakhan."), false);
			DialogScreen.push(msgDialog);
			flags.setBoolean("sundrake_slide_shown", true);
		}
		
		Creature templar = level.getCreatureByName("Templar Grazzan");
		if (templar != null) {
			// soldiers_summoned is set at the end, so later onSetup calls during the same battle
			// do not spawn the squad again.
			if (flags.getInteger("final_battle_starting") != null && flags.getInteger("soldiers_summoned") == null) {
				CreatureDefinition speciesStrongHuman = gameContext.loadAsset("creatures/strong_human/strong_human.json", CreatureDefinition.class);
				Item sword = gameContext.loadAsset("items/sword.json", Item.class);
				Item robe = gameContext.loadAsset("items/blue_robe.json", Item.class);
				Array<Point> soldierSpawns = level.getMap().getMarkers("soldier_spawn");
				
				{
					int crn = soldierSpawns.size;
					// One soldier is spawned per soldier_spawn marker. With no markers, only the
					// speech and the templar's move happen.
					for (int i = 0; i < crn; ++i) {
						Point spawn = soldierSpawns.get(i);
						Creature soldier = new Creature(speciesStrongHuman, spawn.x, spawn.y, true, null, gameContext);

						soldier.pickUpItem(new ItemStack(sword, null), true, gameContext);
						soldier.pickUpItem(new ItemStack(robe, null), true, gameContext);
						
						// Each soldier is equipped, leveled and set to follow the player before
						// being added to the level.
						soldier.setLevel(10, null, true);
						soldier.setCustomName("Temple soldier");
						
						soldier.getAi().setMode(Mind.FOLLOW, player);
						
						level.addCreature(soldier, false, gameContext);
					}
				}
				
				Creature templar2 = level.getCreatureByName("Templar Grazzan");
				TalkDialog dialog = new TalkDialog(templar2,
						"Listen up! Today it has come to my attention, "
						+ "that the dwarven derelicts infesting the sewers and catacombs are planning an attack on the Citadel! "
						+ "Using the advance of surprise, "
						+ "we will attack them and their elven usurpers immediately! "
						+ "Everybody, follow me!",
						turnManager);
				DialogScreen.push(dialog);
				dialog.addOption("To the battle!", null, null);
				Point enemyPosition = level.getMap().getMarker("leading_target");
				templar.getAi().moveTo(enemyPosition, (short)0);

				flags.setInteger("soldiers_summoned", 0);
				// The quest is completed first and then updated with the next step and its map
				// point.
				gameContext.completeQuest("final_battle_starting");
				gameContext.updateQuest("final_battle_starting", "Follow Templar Grazzan to the sewers.", new Point(308, 358));
				
				Creature drunkard = level.getCreatureByName("Drunkard");
				if (drunkard != null) {
					MobActions.removeFromWorld(drunkard, turnManager);
				}
			}
		}
	}

	@Override
	protected void onTick(Creature sender) {
		Creature benhammir = level.getCreatureByName("Benhammir");
		if (benhammir != null && benhammir.getAi() != null) {
			if (flags.getInteger("SundrakeDrunkQuestFinished") != null) {
				// the bartender stays behind the bar while the player is at the tavern door
				boolean inBarPos = benhammir.getPosition().equals(level.getMap().getMarker("BartenderTarget"));
				// Within 1 unit of the tavern door marker counts as near.
				boolean playerIsNear = gameContext.getPlayer().getPosition().distanceTo(level.getMap().getMarker("sundrake_tavern_door")) <= 1;
			
				// He goes passive only when both hold. Otherwise, for example when he is off his
				// tile, moveTo sends him back on every tick.
				if (inBarPos && playerIsNear) {
					benhammir.getAi().setMode(Mind.PASSIVE, null);
				}
				else {
					benhammir.getAi().moveTo(level.getMap().getMarker("BartenderTarget"), (short)0);
				}
			}
		}
	}

	@Override
	protected void onEvent(String event, Creature sender) {
		if ("EnterTavern".equals(event)) {
			// The integer flag makes this a one-time prompt on the first tavern entry.
			if (flags.getInteger("ToldAboutDrunks") == null) {
				flags.setInteger("ToldAboutDrunks", 0);
				
				Creature benhammir = level.getCreatureByName("Benhammir");
				benhammir.getController().shouldAct(turnManager, benhammir);
			}
		}
	}
}
