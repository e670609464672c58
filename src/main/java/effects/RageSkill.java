package effects;

/**
 * Fills the user with rage, or renews it.
 */
public class RageSkill extends DispelSpell {
	public RageSkill() {
		super("rage", 0, 1, false);
	}
}
