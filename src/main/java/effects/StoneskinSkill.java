package effects;

/**
 * Gives the user stoneskin, or renews it.
 */
public class StoneskinSkill extends DispelSpell {
	public StoneskinSkill() {
		super("stoneskin", 0, 1, false);
	}
}
