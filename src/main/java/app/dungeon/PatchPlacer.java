package app.dungeon;

import app.game.SaveSlot;
import geom.Point;
import i0.b_2;
import i0.s_2;

/**
 * Places rectangular patches of a tile on areas made of allowed tiles.
 */
public class PatchPlacer extends BaseGenerator {

	private final int spacing;
	private final short minSize, maxSize;
	private final int tileId;
	private final short margin;
	private final s_2 allowedTiles;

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
		b_2<Point> seeds = new b_2<>(false, 0, Point.class);
		for (Point cell : getCells()) {
			// A seed needs its own cell and the cells at +1 in x, y and both to have allowed
			// types.
			if (allowedTiles.g(findTypeAt(cell.x, cell.y)) && allowedTiles.g(findTypeAt((short) (cell.x + 1), cell.y))
					&& allowedTiles.g(findTypeAt(cell.x, (short) (cell.y + 1)))
					&& allowedTiles.g(findTypeAt((short) (cell.x + 1), (short) (cell.y + 1)))) {
				seeds.c(cell);
			}
		}

		// spacing must be nonzero. For example, 300 seeds with spacing 10 give 30 attempts.
		int attempts = seeds.b / spacing;
		for (int i = 0; i < attempts; i++) {
			Point pos = seeds.u();
			// maxSize must be at least minSize. Bounds are inclusive, so a patch spans w+1 by h+1
			// cells, and minSize 2 gives at least 3x3.
			int w = minSize + getRandom().nextInt(maxSize - minSize + 1);
			int h = minSize + getRandom().nextInt(maxSize - minSize + 1);
			boolean pass = true;

			// The check adds margin cells on every side of the patch. Any disallowed type rejects
			// the whole patch.
			for (short y = (short) -margin; y <= h + margin && pass; y++)
				for (short x = (short) -margin; x <= w + margin; x++) {
					if (!allowedTiles.g(findTypeAt((short) (pos.x + x), (short) (pos.y + y)))) {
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
