/*
 * On each update, checks whether any creature named necromancer remains. On the first update with
 * none, it sets a flag and adds the crypt quest entry.
 */
package app.quest;

import geom.Point;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

/** Keeps track on the crypt quest progress and run the appropriate logic. */
public class CryptQuest extends Controller
{
	public CryptQuest()
	{
		
	}

	@Override
	protected void onUpdate(Creature source) {
		// The flag test runs first, so once the flag is set the level scan is skipped.
		if (flags.get("CryptQuestNecromancersDead") == null && !MobActions.containsAnyNamed(level, new String[]{"necromancer"}))
		{
			flags.set("CryptQuestNecromancersDead", 0);
			gameContext.addQuest("CryptQuest", "The necromancers that defiled the crypt have been defeated. " +
					"Return to the Church of the Followers to tell the news.", new Point(232, 153));
		}		
	}
}
