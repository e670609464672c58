package effects;

/**
 * Mass scroll: freezes up to 8 foes within 4 tiles.
 */
public class FrozenStatus extends DispelSpell {
	public FrozenStatus() {
		super("frozen", 4, 8, true);
	}
}
