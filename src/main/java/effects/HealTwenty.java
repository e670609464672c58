package effects;

import app.script.Controller;
import world.Creature;
import world.ItemStack;

/**
 * Heals the user by 20, up to its maximum health.
 */
public class HealTwenty extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		creature.heal(20, level);
		return ItemStack.ItemUseResult.CONSUMED;
	}

}
