package effects;

/**
 * Armor: a melee attacker starts to bleed on the spikes.
 */
public class BleedWhenAttacked extends BuffOnHit {
	public BleedWhenAttacked() {
		super("bleeding", 100, true);
	}
}
