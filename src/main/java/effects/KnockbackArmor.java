package effects;

import app.game.AttackType;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

/**
 * Armor: a melee attacker is thrown back from the wearer, up to 2.9 tiles away, 25% of the time.
 * The damage passes through unchanged.
 */
public class KnockbackArmor extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (conditionEntry == AttackType.MELEE && context.getRandom().nextInt(100) < 25) {
			MobActions.placeNearby(attacker, creature.getPosition(), 2.9f, 15f, level);
		}

		return amount;
	}

}
