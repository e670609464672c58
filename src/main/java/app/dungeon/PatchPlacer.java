/*
 * Stamps random rectangles of one tile id onto areas whose cells all have allowed types, keeping a
 * margin of allowed cells around each one. Seeds are cells at the corner of a 2x2 allowed block;
 * each attempt picks one, draws a size, tests the padded area, then sets costs and propagates.
 */
package app.dungeon;

import app.game.SaveSlot;
import geom.Point;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

/**
 * Places rectangular patches of a tile on areas made of allowed tiles.
 */
public class PatchPlacer extends WaveSolver {

	private final int spacing;
	private final short minSize, maxSize;
	private final int tileId;
	private final short margin;
	private final IntSet allowedTiles;

	public PatchPlacer(int spacing, short minSize, short maxSize, int tileId, short margin, int[] allowedTiles) {
		this.spacing = spacing;
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.tileId = tileId;
		this.margin = margin;
		this.allowedTiles = toBitSet(allowedTiles);
	}

	@Override
	protected void runLayout(SaveSlot save, String[] args) {
		Array<Point> seeds = new Array<>(false, 0, Point.class);
		for (Point cell : getCells()) {
			if (allowedTiles.contains(findTypeAt(cell.x, cell.y)) && allowedTiles.contains(findTypeAt((short) (cell.x + 1), cell.y))
					&& allowedTiles.contains(findTypeAt(cell.x, (short) (cell.y + 1)))
					&& allowedTiles.contains(findTypeAt((short) (cell.x + 1), (short) (cell.y + 1)))) {
				seeds.add(cell);
			}
		}

		// spacing sets density: 500 seeds with spacing 10 gives 50 attempts, and a spacing of zero
		// throws ArithmeticException.
		int attempts = seeds.size / spacing;
		for (int i = 0; i < attempts; i++) {
			Point pos = seeds.random();
			// Side lengths are drawn uniformly from minSize to maxSize inclusive; a maxSize below
			// minSize makes nextInt throw.
			int w = minSize + getRandom().nextInt(maxSize - minSize + 1);
			int h = minSize + getRandom().nextInt(maxSize - minSize + 1);
			boolean pass = true;

			// The bounds are inclusive. With w=3 and margin 1, the test covers x from -1 to 4 (6
			// columns), and the fill below covers x from 0 to 3.
			for (short y = (short) -margin; y <= h + margin && pass; y++)
				for (short x = (short) -margin; x <= w + margin; x++) {
					if (!allowedTiles.contains(findTypeAt((short) (pos.x + x), (short) (pos.y + y)))) {
						pass = false;
						break;
					}
				}

			if (!pass) continue;
			onReset();

			for (short y = 0; y <= h; y++) {
				for (short x = 0; x <= w; x++)
					setCost((short) (pos.x + x), (short) (pos.y + y), tileId);
			}

			tryPropagate(false, null);
		}
	}
}
