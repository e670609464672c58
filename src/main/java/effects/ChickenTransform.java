package effects;

import app.game.AttackType;
import app.script.Controller;
import app.script.MobActions;
import world.Creature;

/**
 * Weapon: a hit turns the one struck into a chicken 10% of the time. It keeps its faction,
 * attitudes and share of health, and drops everything it carried.
 */
public class ChickenTransform extends Controller {
	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (context.getRandom().nextInt(100) < 10) {
			MobActions.restoreState(creature, "creatures/chicken/chicken.json", context, true, true, true);
		}

		return amount;
	}

}
