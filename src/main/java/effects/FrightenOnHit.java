package effects;

/**
 * Weapon: a hit frightens the one struck 25% of the time.
 */
public class FrightenOnHit extends BuffOnHit {
	public FrightenOnHit() {
		super("frightened", 25, false);
	}
}
