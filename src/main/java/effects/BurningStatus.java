package effects;

/**
 * Mass scroll: sets up to 8 foes within 4 tiles on fire.
 */
public class BurningStatus extends DispelSpell {
	public BurningStatus() {
		super("burning", 4, 8, true);
	}
}
