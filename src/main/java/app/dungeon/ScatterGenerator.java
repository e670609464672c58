/*
 * Scatters weighted random types over the generated region, then smooths it. Entries from addEntry
 * give each type a weight. runLayout makes cell count / count attempts, each drawing a type by
 * weight and a random cell. That type is seeded only when no direction reports a different type
 * and, with a positive radius, every tile in the surrounding square is still flagged isGenerate.
 */
package app.dungeon;

import app.dialog.choice.Cell;
import app.game.SaveSlot;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import geom.Point;
import world.Tile;

public class ScatterGenerator extends Smoother {

	/**
	 * count divides the number of attempts rather than setting how many are placed: 100 cells with
	 * count 10 give 10 attempts, and a count above the cell count gives none.
	 */
	private final int count;
	private final int radius;
	private final Array<Cell> entries;
	private int totalWeight;

	public ScatterGenerator(int count) {
		this.count = count;
		this.radius = 0;
		this.entries = new Array<>();
	}

	public ScatterGenerator(int count, int radius) {
		this.count = count;
		this.radius = radius;
		this.entries = new Array<>();
	}

	public void addEntry(int type, int probability) {
		// The type is stored in row and the weight in column.
		entries.add(new Cell(type, probability));
		totalWeight += probability;
	}

	protected void clearEntries() {
		entries.clear();
		totalWeight = 0;
	}

	@Override
	protected void runLayout(SaveSlot override, String[] args) {
		if (count > 0 && !entries.isEmpty()) {
			Point[] cs = getCellArray();
			// fillTypes combines the types from buildTypeSet with every entry type.
			IntSet typeSet = buildTypeSet();
			for (Cell entry : entries) {
				typeSet.add(entry.row);
			}
			int[] fillTypes = new int[typeSet.size];
			IntSet.IntSetIterator ii = typeSet.iterator();
			int i = 0;
			while (ii.hasNext) {
				fillTypes[i++] = ii.next();
			}
			int itr = (cs.length / count);
			for (int i0 = 0; i0 < itr; i0++) {
				// The loop walks the entries subtracting weights; with weights 3 and 1, draws 0 to
				// 2 pick the first entry and 3 picks the second.
				int randomWeight = getRandom().nextInt(totalWeight);
				int typeIndex = 0;
				while (randomWeight >= entries.get(typeIndex).column) {
					randomWeight -= entries.get(typeIndex).column;
					typeIndex++;
				}
				int type = entries.get(typeIndex).row;
				Point p = cs[getRandom().nextInt(cs.length)];
				int t;
				// A non-negative type from any direction that differs from the chosen one rejects
				// the cell, and rejected attempts still count toward itr.
				t = findTypeAtDirection(p.x, p.y, (byte)0);
				if (t >= 0 && t != type) {
					continue;
				}
				t = findTypeAtDirection(p.x, p.y, (byte)1);
				if (t >= 0 && t != type) {
					continue;
				}
				t = findTypeAtDirection(p.x, p.y, (byte)2);
				if (t >= 0 && t != type) {
					continue;
				}
				t = findTypeAtDirection(p.x, p.y, (byte)3);
				if (t >= 0 && t != type) {
					continue;
				}
				if (radius > 0) {
					boolean use = true;
					// Positions in the square that fall outside the grid are skipped rather than
					// rejecting the cell.
					for (int dy = -radius; dy <= radius; dy++) {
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
						if (!use) {
							break;
						}
					}
					if (!use) {
						continue;
					}
				}
				onReset();
				setCostArea(p.x, p.y, type);
				tryPropagate(false, fillTypes);
			}
		}
		// Smoothing runs even when count or the entries leave nothing to scatter.
		smooth();
	}
}
