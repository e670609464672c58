package effects;

/**
 * Weapon: a hit freezes the one struck 25% of the time.
 */
public class FreezeOnHit extends BuffOnHit {
	public FreezeOnHit() {
		super("frozen", 25, false);
	}
}
