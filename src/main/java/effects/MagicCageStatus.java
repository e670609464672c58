package effects;

/**
 * Scroll: shuts the nearest foe within 4 tiles in a magic cage.
 */
public class MagicCageStatus extends DispelSpell {
	public MagicCageStatus() {
		super("magic_cage", 4, 1, true);
	}
}
