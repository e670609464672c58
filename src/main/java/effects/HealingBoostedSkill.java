package effects;

/**
 * Gives the user the healing_boosted buff, or renews it.
 */
public class HealingBoostedSkill extends DispelSpell {
	public HealingBoostedSkill() {
		super("healing_boosted", 0, 1, false);
	}
}
