package app.dungeon;

import app.game.SaveSlot;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import geom.Point;
import world.Tile;

/**
 * A ScatterGenerator whose entries each belong to a ground type: only the entries whose ground
 * type already lies around the area are scattered, so the spots follow the surrounding biome.
 */
public class AutoSpotGenerator extends Smoother {

	private final int count;
	private final int radius;
	/**
	 * Each entry holds the ground type, the placed type and its weight.
	 */
	private final Array<int[]> entries;

	public AutoSpotGenerator(int count, int radius) {
		this.count = count;
		this.radius = radius;
		this.entries = new Array<>();
	}

	public void addEntry(int groundType, int type, int probability) {
		entries.add(new int[] {groundType, type, probability});
	}

	@Override
	protected void runLayout(SaveSlot override, String[] args) {
		IntSet typeSet = buildTypeSet();
		Array<int[]> active = new Array<>();
		int totalWeight = 0;
		for (int[] entry : entries) {
			if (typeSet.contains(entry[0])) {
				active.add(entry);
				totalWeight += entry[2];
			}
		}
		if (count > 0 && totalWeight > 0) {
			Point[] cs = getCellArray();
			for (int[] entry : active) {
				typeSet.add(entry[1]);
			}
			int[] fillTypes = new int[typeSet.size];
			IntSet.IntSetIterator ii = typeSet.iterator();
			int i = 0;
			while (ii.hasNext) {
				fillTypes[i++] = ii.next();
			}
			int itr = (cs.length / count);
			for (int i0 = 0; i0 < itr; i0++) {
				int randomWeight = getRandom().nextInt(totalWeight);
				int typeIndex = 0;
				while (randomWeight >= active.get(typeIndex)[2]) {
					randomWeight -= active.get(typeIndex)[2];
					typeIndex++;
				}
				int type = active.get(typeIndex)[1];
				Point p = cs[getRandom().nextInt(cs.length)];
				boolean use = true;
				for (byte dir = 0; dir < 4 && use; dir++) {
					int t = findTypeAtDirection(p.x, p.y, dir);
					if (t >= 0 && t != type) {
						use = false;
					}
				}
				for (int dy = -radius; dy <= radius && use; dy++) {
					int y = p.y + dy;
					if (y < 0 || y >= getGrid().getHeight()) {
						continue;
					}
					for (int dx = -radius; dx <= radius; dx++) {
						int x = p.x + dx;
						if (x < 0 || x >= getGrid().getWidth()) {
							continue;
						}
						Tile tile = getTileOrSaved((short)x, (short)y);
						if (!tile.isGenerate()) {
							use = false;
							break;
						}
					}
				}
				if (!use) {
					continue;
				}
				onReset();
				setCostArea(p.x, p.y, type);
				tryPropagate(false, fillTypes);
			}
		}
		smooth();
	}
}
