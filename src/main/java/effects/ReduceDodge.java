package effects;

/**
 * Weapon: every hit lowers the dodge of the one struck.
 */
public class ReduceDodge extends BuffOnHit {
	public ReduceDodge() {
		super("dodge_reduced", 100, false);
	}
}
