package effects;

import app.game.AttackType;
import app.script.Controller;
import world.Creature;

/**
 * Armor of poison resistance: the poison's own damage (scripted, without an attacker, while the
 * wearer is poisoned) is cut to nothing. Other damage passes through unchanged.
 */
public class NullifyTypeDamage extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (attacker == null && conditionEntry == AttackType.SCRIPTED && creature.findEquipmentByName("poisoned", true) != null) {
			return 0;
		}

		return amount;
	}

}
