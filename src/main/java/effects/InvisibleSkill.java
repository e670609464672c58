package effects;

/**
 * Makes the user invisible, or renews it.
 */
public class InvisibleSkill extends DispelSpell {
	public InvisibleSkill() {
		super("invisible", 0, 1, false);
	}
}
