package effects;

import abilities.Buff;
import app.game.AttackType;
import app.script.Controller;
import world.Creature;

/**
 * Weapon or armor effect that puts the named buff, with the given chance in percent, on the one
 * struck or, on a melee hit only, on the attacker (the enemy for armor, the wielder for a weapon).
 * A creature that already has the buff gets it renewed. The damage passes through unchanged.
 */
public class BuffOnHit extends Controller {
	private final String buffName;
	private final int chance;
	private final boolean onAttacker;

	public BuffOnHit(String buffName, int chance, boolean onAttacker) {
		this.buffName = buffName;
		this.chance = chance;
		this.onAttacker = onAttacker;
	}

	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (onAttacker && conditionEntry != AttackType.MELEE) {
			return amount;
		}

		Creature target = onAttacker ? attacker : creature;

		if (context.getRandom().nextInt(100) < chance) {
			Buff buff = target.findEquipmentByName(buffName, true);

			if (buff != null) {
				buff.reset();
			} else {
				target.addEquipment(Buff.create(buffName), context);
			}
		}

		return amount;
	}

}
