package effects;

import app.game.AttackType;
import app.script.Controller;
import world.Creature;

/**
 * Weapon: the wielder heals by half the damage of each hit, at least 1.
 */
public class LifeSteal extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (amount > 0) {
			attacker.heal(Math.max(1, amount / 2), level);
		}

		return amount;
	}

}
