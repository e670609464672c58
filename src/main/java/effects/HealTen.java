package effects;

import app.script.Controller;
import world.Creature;
import world.ItemStack;

/**
 * Heals the user by 10, up to its maximum health.
 */
public class HealTen extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		creature.heal(10, level);
		return ItemStack.ItemUseResult.CONSUMED;
	}

}
