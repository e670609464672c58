package effects;

/**
 * Weapon: every hit makes the one struck bleed.
 */
public class BleedOnHit extends BuffOnHit {
	public BleedOnHit() {
		super("bleeding", 100, false);
	}
}
