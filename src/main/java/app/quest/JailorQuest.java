package app.quest;

import app.script.Controller;
import geom.Point;
import world.Creature;

/** Checks whether the player has found the witch's ring and updates the jailor quest when so happens. */
public class JailorQuest extends Controller
{
	public JailorQuest()
	{
		
	}

	@Override
	protected void onUpdate(Creature source) {
		// Runs every update. The RingFound flag makes the quest entry update only once, even while
		// the ring stays in the inventory.
		if (flags.isSet("JailorQuestStarted") && player.countItemsOfType("items/witch_ring.json") > 0
				&& !flags.isSet("JailorQuestRingFound"))
		{
			flags.setBoolean("JailorQuestRingFound", true);
			gameContext.addQuest("JailorQuest", "Return Meliora's ring to the jailor and tell him what happened to the witch.", new Point(213, 136));
		}
	}
}
