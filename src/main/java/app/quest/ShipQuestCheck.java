/*
 * Each tick after the ship quest starts, updates ShipQuest once the player carries at least one
 * amphora item. It then sets shipquest_wine_found so the update happens only once.
 */
package app.quest;

import geom.Point;
import app.script.Controller;
import world.Creature;

public class ShipQuestCheck extends Controller {

	@Override
	protected void onTick(Creature sender) {
		if (flags.getBoolean("shipquest_started") && player.countItems("items/amphora.json") > 0 && !flags.getBoolean("shipquest_wine_found")) {
			flags.setBoolean("shipquest_wine_found", true);
			gameContext.updateQuest("ShipQuest", "Bring the Legendary Flagon containing Marabellan wine to the burgmeister of Wealdstone.", new Point(135, 198));
		}
	}
}
