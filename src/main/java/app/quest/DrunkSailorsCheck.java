/*
 * Each tick, any "Drunken Sailor" at 8 health or less is moved to faction 4 and made a coward.
 * When no sailor above 8 health remains outside faction 4, experience is awarded once. The tick
 * also sends Benhammir to the BartenderTarget marker once.
 */
package app.quest;

import app.script.Controller;
import game.world.CreatureDefinition.Mind;
import world.Creature;

public class DrunkSailorsCheck extends Controller {

	@Override
	protected void onTick(Creature sender) {
		boolean defeated = true;
		
		for (Creature creature : level.getCreaturesList()) {
			if ("Drunken Sailor".equals(creature.getCustomName())) {
				// For example, a sailor at 9 health in faction 2 keeps the fight going, while one
				// at 8 health is pacified here.
				if (creature.getHealth() > 8) {
					if (creature.getFactionId() != 4) {
						defeated = false;
					}
				}
				else {
					creature.setFactionId(4);
					creature.getAi().setMode(Mind.COWARD, null);
					creature.getAi().clearTarget();
				}
			}
		}
		
		// The integer flag makes the reward one-time. A level with no sailors counts as defeated
		// at once.
		if (defeated && flags.getInteger("DrunkSailorsDefeated") == null) {
			flags.setInteger("DrunkSailorsDefeated", 0);
			gameContext.awardExperience("Saved the business of Sundrake Tavern.", 200);
		}
		
		if (flags.getInteger("BartenderNewTargetSet") == null) {
			Creature benhammir = level.getCreatureByName("Benhammir");
			if (benhammir != null) {
				benhammir.getAi().moveTo(level.getMap().getMarker("BartenderTarget"), (short)0);
				flags.setInteger("BartenderNewTargetSet", 0);
			}
		}
	}

}
