package effects;

/**
 * Weapon: a hit blinds the one struck 25% of the time.
 */
public class BlindOnHit extends BuffOnHit {
	public BlindOnHit() {
		super("blinded", 25, false);
	}
}
