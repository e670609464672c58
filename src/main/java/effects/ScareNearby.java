package effects;

import abilities.Buff;
import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.utils.Array;
import world.Creature;
import world.ItemStack;

/**
 * Repulsion scroll: every foe within 3 tiles of the user is thrown back, up to 5.9 tiles away, and
 * frightened. Without foes in range the item stays unused.
 */
public class ScareNearby extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		Array<Creature> creatures = MobActions.findNearby(creature, level, 3f, true, false, false);

		if (creatures.isEmpty()) {
			return ItemStack.ItemUseResult.NOT_USED;
		}

		// The farthest go first, so the nearer ones find the outer tiles free.
		for (int i = creatures.size - 1; i >= 0; i--) {
			Creature c = creatures.get(i);
			MobActions.placeNearby(c, creature.getPosition(), 5.9f, 30f, level);

			Buff buff = c.findEquipmentByName("frightened", true);

			if (buff != null) {
				buff.reset();
			} else {
				c.addEquipment(Buff.create("frightened"), context);
			}
		}

		return ItemStack.ItemUseResult.CONSUMED;
	}

}
