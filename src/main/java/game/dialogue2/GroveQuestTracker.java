/*
 * Counts deaths among the creatures this controller runs. Once the count reaches five and the
 * quest has started, it sets the entry telling the player to return to the shaman.
 */
package game.dialogue2;

import app.script.Controller;
import world.Creature;
import app.pool.Pools;

public class GroveQuestTracker extends Controller {

	@Override
	protected void onUpdate(Creature caller) {
		// Kills made before the start flag is set still count. While both conditions hold, the
		// same quest id and text are passed again on every update.
		if (flags.getCount("grove_of_corruption_enemies_killed") >= 5 && flags.has("grove_of_corruption_started")) {
			gameContext.addQuest("grove_of_corruption", "Return to the Shaman's hut and tell him that you have slain the warlocks.", Pools.pointPool.obtain(327, 412));
		}
	}

	@Override
	protected void onDeath(Creature caller) {
		flags.increment("grove_of_corruption_enemies_killed");
	}
	
}
