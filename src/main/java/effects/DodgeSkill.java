package effects;

/**
 * Gives the user the dodge buff, or renews it.
 */
public class DodgeSkill extends DispelSpell {
	public DodgeSkill() {
		super("dodge", 0, 1, false);
	}
}
