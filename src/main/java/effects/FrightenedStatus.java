package effects;

/**
 * Mass scroll: frightens up to 8 foes within 4 tiles.
 */
public class FrightenedStatus extends DispelSpell {
	public FrightenedStatus() {
		super("frightened", 4, 8, true);
	}
}
