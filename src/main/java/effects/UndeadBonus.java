package effects;

import app.game.AttackType;
import app.script.Controller;
import world.Creature;

/**
 * Weapon: hits on undead creatures deal double damage.
 */
public class UndeadBonus extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if ("undead".equals(creature.getSpecies().getType())) {
			return amount * 2;
		}

		return amount;
	}

}
