package effects;

/**
 * Weapon: every hit poisons the one struck.
 */
public class PoisonOnHit extends BuffOnHit {
	public PoisonOnHit() {
		super("poisoned", 100, false);
	}
}
