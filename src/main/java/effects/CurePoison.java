/*
 * Antidote script that removes poisoned buffs from the user one at a time until none is found.
 */
package effects;

import abilities.Buff;
import app.script.Controller;
import world.Creature;
import world.ItemStack;

/**
 * Antidote: removes every poison from the user.
 */
public class CurePoison extends Controller {
	@Override
	protected ItemStack.ItemUseResult use(Creature creature) {
		Buff buff = creature.findEquipmentByName("poisoned", true);

		while (buff != null) {
			creature.removeBuff(buff);
			buff = creature.findEquipmentByName("poisoned", true);
		}

		// The item is reported consumed even when the user had no poison.
		return ItemStack.ItemUseResult.CONSUMED;
	}

}
