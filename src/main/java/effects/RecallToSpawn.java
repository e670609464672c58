package effects;

import app.script.Controller;
import geom.Point;
import world.Creature;
import world.ItemStack;

/**
 * Takes the user back to the map's starting point, or the nearest free tile to it. Maps without
 * a starting point leave the item unused.
 */
public class RecallToSpawn extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		Point start = level.getMap().getPlayerStart();

		if (start == null) {
			return ItemStack.ItemUseResult.NOT_USED;
		}

		Point freePos = start.equals(creature.getPosition()) ? start : level.findFreeNearby(start, creature.getSpecies().isFlying());

		if (freePos == null) {
			return ItemStack.ItemUseResult.NOT_USED;
		}

		level.moveCreature(creature, freePos);
		return ItemStack.ItemUseResult.CONSUMED;
	}

}
