package effects;

import app.game.AttackType;
import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.utils.Array;
import world.Creature;

/**
 * Weapon: every hit also strikes the wielder's other foes next to it for half the damage, at
 * least 1. The side blows cannot miss.
 */
public class DamageAdjacentEnemies extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (amount > 0) {
			Array<Creature> creatures = MobActions.findNearby(attacker, level, 1.45f, true, false, false);

			for (Creature c : creatures) {
				if (c != creature) {
					c.receiveAttack(Math.max(1, amount / 2), 0, attacker, null, level, turnManager, AttackType.SCRIPTED);
				}
			}
		}

		return amount;
	}

}
