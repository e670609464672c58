package effects;

import app.game.AttackType;
import world.Creature;

/**
 * Armor: an animal that attacks the wearer in melee is frightened.
 */
public class ScareAnimals extends BuffOnHit {
	public ScareAnimals() {
		super("frightened", 100, true);
	}

	@Override
	protected int onTrigger(Creature attacker, Creature creature, int amount, AttackType conditionEntry) {
		if (attacker != null && "animal".equals(attacker.getSpecies().getType())) {
			return super.onTrigger(attacker, creature, amount, conditionEntry);
		}

		return amount;
	}
}
