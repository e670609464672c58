/*
 * Gives a named buff to creatures near the caster, up to maxTargets creatures. Candidates come
 * from MobActions.findNearby, and the caster is put at the front when the spell does not target
 * foes. A first pass gives the buff to each candidate that lacks it. A second pass resets the buff
 * on candidates that already had it. Both passes draw on one shared countdown. NOT_USED is
 * returned only when there are no candidates; otherwise the result is CONSUMED.
 */
package effects;

import abilities.Buff;
import app.script.Controller;
import app.script.MobActions;
import com.badlogic.gdx.utils.Array;
import world.Creature;
import world.ItemStack;

public class DispelSpell extends Controller {
	private final String buffName;
	private final int range;
	private final int maxTargets;
	private final boolean targetsFoes;
	
	public DispelSpell(String buffName, int range, int maxTargets, boolean targetsFoes) {
		this.buffName = buffName;
		this.range = range;
		this.maxTargets = maxTargets;
		this.targetsFoes = targetsFoes;
	}
	
	@Override
	protected boolean needsTarget() {
		return true;
	}

	@Override
	protected ItemStack.ItemUseResult applyEffect(Creature creature) {
		Array<Creature> targets = MobActions.findNearby(creature, level, range, targetsFoes, targetsFoes == false, false);
		
		// A spell that does not target foes puts the caster first, so it is handled before anyone
		// else.
		if (targetsFoes == false) {
			targets.insert(0, creature);
		}
		
		// Only a foe-targeting spell can reach this with an empty list, because the other kind has
		// just inserted the caster.
		if (targets.isEmpty()) {
			return ItemStack.ItemUseResult.NOT_USED;
		}
		
		Array<Creature> nextTargets = new Array<>();
		// One budget covers both passes, so new buffs take priority over refreshes. For example,
		// with maxTargets 3, two creatures lacking the buff and two carrying it, both new buffs go
		// on and only one existing buff is reset.
		int count = maxTargets;
		
		for (Creature tC : targets) {
			if (count <= 0) {
				break;
			}
			
			Creature buffTarget = tC;
			Buff buff = buffTarget.findEquipmentByName(buffName, false);
			
			if (buff != null) {
				// Creatures that already carry the buff are held back for the refresh pass instead
				// of spending the budget now.
				nextTargets.add(tC);
			} else {
				buff = Buff.create(buffName);
				buffTarget.addEquipment(buff, context);
				--count;
			}
		}
		
		for (Creature tC : nextTargets) {
			if (count <= 0) {
				break;
			}
			
			Creature buffTarget = tC;
			Buff buff = buffTarget.findEquipmentByName(buffName, true);
			
			// A creature is only counted against the budget when the lookup actually finds a buff
			// to reset.
			if (buff != null) {
				buff.reset();
				--count;
			}
		}

		return ItemStack.ItemUseResult.CONSUMED;
	}

}
