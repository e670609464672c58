package app.quest;

import geom.Point;
import app.script.Controller;
import world.Creature;

/** Updates the quest related to the magic lamp when the player finds what he was looking for. */
public class MagicLampQuest extends Controller
{
	public MagicLampQuest()
	{
		
	}

	@Override
	protected void onUpdate(Creature source) {
		// Needs the quest started and the lamp held. The found flag stops the entry from being
		// re-added every update.
		if (player.countItemsOfType("items/quest/magic_lamp.json") > 0 && flags.isSet("magic_lamp_started") && !flags.isSet("magic_lamp_found"))
		{
			gameContext.addQuest("magic_lamp", "Return the Lamp to Adramelech to receive reward.", new Point(280, 347));
			flags.setBoolean("magic_lamp_found", true);
		}
	}
}
