package effects;

/**
 * Weapon: a hit slows the one struck 25% of the time.
 */
public class SlowOnHit extends BuffOnHit {
	public SlowOnHit() {
		super("slowed", 25, false);
	}
}
