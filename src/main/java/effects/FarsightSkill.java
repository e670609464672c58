package effects;

/**
 * Gives the user farsight, or renews it.
 */
public class FarsightSkill extends DispelSpell {
	public FarsightSkill() {
		super("farsight", 0, 1, false);
	}
}
