package effects;

/**
 * Gives the user the salvation buff, or renews it.
 */
public class SalvationSkill extends DispelSpell {
	public SalvationSkill() {
		super("salvation", 0, 1, false);
	}
}
