package effects;

import app.game.AttackType;
import app.script.Controller;
import com.badlogic.gdx.utils.Array;
import geom.Point;
import world.Creature;
import world.ItemStack;

/**
 * Weapon: a hit knocks the weapon out of the hand of the one struck 20% of the time. It lands on
 * a random walkable tile next to it, or at its feet when there is none.
 */
public class ScatterItemToAdjacent extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		ItemStack weapon = creature.getItemInSlot(-1);

		if (weapon != null && context.getRandom().nextInt(100) < 20) {
			Point position = creature.getPosition();
			Array<Point> spots = new Array<>();

			for (int y = -1; y <= 1; y++) {
				for (int x = -1; x <= 1; x++) {
					Point spot = new Point(position.x + x, position.y + y);

					if ((x != 0 || y != 0) && level.getMap().isWalkable(spot, false)) {
						spots.add(spot);
					}
				}
			}

			Point target = spots.isEmpty() ? position.copy() : spots.get(context.getRandom().nextInt(spots.size));
			creature.removeItem(weapon, context);
			weapon.setLocation(target);
			level.addItem(weapon);
		}

		return amount;
	}

}
