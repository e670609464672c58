package app.dungeon;

import app.game.SaveSlot;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

/**
 * A ScatterGenerator whose entries each belong to a ground type: only the entries whose ground
 * type already lies around the area are scattered, so the spots follow the surrounding biome.
 */
public class AutoSpotGenerator extends ScatterGenerator {

	/**
	 * Each entry holds the ground type, the placed type and its weight.
	 */
	private final Array<int[]> groundEntries = new Array<>();

	public AutoSpotGenerator(int count, int radius) {
		super(count, radius);
	}

	public void addEntry(int groundType, int type, int probability) {
		groundEntries.add(new int[] {groundType, type, probability});
	}

	@Override
	protected void runLayout(SaveSlot override, String[] args) {
		IntSet around = buildTypeSet();
		clearEntries();
		for (int[] entry : groundEntries) {
			if (around.contains(entry[0])) {
				addEntry(entry[1], entry[2]);
			}
		}
		super.runLayout(override, args);
	}
}
