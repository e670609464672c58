package effects;

import app.game.AttackType;
import app.script.Controller;
import world.Creature;

/**
 * Weapon: while the wielder is below half health, its hits deal half as much again (rounded up).
 */
public class LowHealthBonus extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (attacker.getHealth() * 2 < attacker.getMaxHealth()) {
			return amount + (amount + 1) / 2;
		}

		return amount;
	}

}
