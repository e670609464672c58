package effects;

/**
 * Mass scroll: blinds up to 8 foes within 4 tiles.
 */
public class BlindedStatus extends DispelSpell {
	public BlindedStatus() {
		super("blinded", 4, 8, true);
	}
}
