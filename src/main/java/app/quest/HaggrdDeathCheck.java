/*
 * Each tick until Haggrd has died or been rescued, looks for Haggrd at zero or less health. When
 * found, it records his death and completes the Haggrd found quest, once.
 */
package app.quest;

import app.script.Controller;
import world.Creature;

public class HaggrdDeathCheck extends Controller {

	@Override
	protected void onTick(Creature sender) {
		if (flags.getInteger("Haggrd died") == null && flags.getInteger("Haggrd rescued") == null) {
			Creature haggrd = level.getCreatureByName("Haggrd");
			if (haggrd != null && haggrd.getHealth() <= 0) {
				flags.setInteger("Haggrd died", 0);
				gameContext.completeQuest("Haggrd found");
			}
		}
	}
}
