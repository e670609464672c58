package effects;

/**
 * Armor: a melee attacker catches fire.
 */
public class IgniteOnAttack extends BuffOnHit {
	public IgniteOnAttack() {
		super("burning", 100, true);
	}
}
