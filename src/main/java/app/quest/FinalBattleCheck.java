/*
 * Watches the final battle. onStart completes the final_battle_starting quest. Each tick, it
 * checks whether any living faction-1 dwarf or elf in guard mode still has its post within 16
 * units of the boss_area marker. When none does, it records the win once, removes every living
 * follow- or guard-mode creature, and changes to the next level at big_hall.
 */
package app.quest;

import geom.Point;
import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.utils.Array;
import game.world.CreatureDefinition.Mind;
import world.Creature;

public class FinalBattleCheck extends Controller {

	@Override
	protected void onStart() {
		gameContext.completeQuest("final_battle_starting");
	}

	@Override
	protected void onTick(Creature sender) {
		// After a win, or while the player is dead, the tick does nothing.
		if (flags.getInteger("final_battle_won") != null) return;
		if (player.getHealth() <= 0) return;
		
		Point spawn = level.getMap().getMarker("boss_area");
		
		// the battle is not over while a living dwarf or elf guard of faction 1 stays near the boss area
		boolean attacksFinished = true;
		Array<Creature> creatures = level.getCreaturesList();
		int crn = creatures.size;
		for (int i = 0; i < crn; ++i) {
			Creature creature = creatures.get(i);
			if (creature.getHealth() <= 0) continue;
			if (creature.getAi() == null) continue;
			if (creature.getAi().getMode() != Mind.GUARD) continue;
			
			boolean isSoldier = creature.getFactionId() == 1
				&&	(
					creature.getSpecies().getPath().equals("creatures/dwarf/dwarf.json")
					|| creature.getSpecies().getPath().equals("creatures/elf/elf.json") );
			if (isSoldier) {
				// This uses the guard's assigned post, not its current position, so a soldier
				// standing elsewhere still counts if its post is near.
				if (creature.getAi().getGuardPos().distanceTo(spawn) < 16) {
					attacksFinished = false;
					break;
				}
			}
		}
		
		if (!attacksFinished) return;
		
		// Set before the removals and the level change, so the early return above stops a second
		// run.
		flags.setInteger("final_battle_won", 0);
		// A copy, so the loop's size and indices stay fixed even if removing creatures changes the
		// level's own list.
		Array<Creature> friendlies = new Array<>(creatures);
		
		crn = friendlies.size;
		for (int i = 0; i < crn; ++i) {
			Creature creature = friendlies.get(i);
			if (creature.getHealth() <= 0) continue;
			if (creature.getAi() == null) continue;
			
			if (creature.getAi().getMode() == Mind.FOLLOW || creature.getAi().getMode() == Mind.GUARD) {
				MobActions.removeFromWorld(creature, turnManager);
			}
			
		}
		
		gameContext.changeLevel("episodes/ep1/citadel2.tmx", "big_hall");
	}

}
