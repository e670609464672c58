package effects;

/**
 * Weapon: a hit sets the one struck on fire 25% of the time.
 */
public class IgniteChance extends BuffOnHit {
	public IgniteChance() {
		super("burning", 25, false);
	}
}
