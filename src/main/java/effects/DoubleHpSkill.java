package effects;

/**
 * Doubles the user's maximum health for a while, or renews it.
 */
public class DoubleHpSkill extends DispelSpell {
	public DoubleHpSkill() {
		super("double_hp", 0, 1, false);
	}
}
