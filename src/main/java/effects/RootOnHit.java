package effects;

/**
 * Weapon: a hit roots the one struck to the ground 25% of the time.
 */
public class RootOnHit extends BuffOnHit {
	public RootOnHit() {
		super("rootbound", 25, false);
	}
}
