package effects;

/**
 * Weapon: every hit gives the wielder the heal_party buff, which heals it and its friends nearby.
 */
public class HealNearbyAllies extends BuffOnHit {
	public HealNearbyAllies() {
		super("heal_party", 100, true);
	}
}
