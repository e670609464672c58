package effects;

/**
 * Gives the user the hit buff, or renews it.
 */
public class HitSkill extends DispelSpell {
	public HitSkill() {
		super("hit", 0, 1, false);
	}
}
