package app.dungeon;

import app.game.SaveSlot;
import geom.Point;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

/**
 * Places round clearings or pools of one terrain type on areas made of allowed types.
 */
public class ClearingGenerator extends WaveSolver {

	private final IntSet allowedTiles;
	private final int tileId;
	private final short minRadius, maxRadius;

	public ClearingGenerator(int[] allowedTiles, int tileId, short minRadius, short maxRadius) {
		this.allowedTiles = toBitSet(allowedTiles);
		this.tileId = tileId;
		this.minRadius = minRadius;
		this.maxRadius = maxRadius;
	}

	@Override
	protected void runLayout(SaveSlot save, String[] args) {
		Array<Point> seeds = new Array<>(false, 0, Point.class);
		for (Point cell : getCells()) {
			if (allowedTiles.contains(findTypeAt(cell.x, cell.y)))
				seeds.add(cell);
		}

		// One attempt per square the largest clearing covers, and at least one when any seed exists.
		int spacing = (2 * maxRadius + 1) * (2 * maxRadius + 1);
		int attempts = (seeds.size + spacing - 1) / spacing;
		for (int i = 0; i < attempts; i++) {
			Point pos = seeds.random();
			int r = minRadius + getRandom().nextInt(maxRadius - minRadius + 1);
			boolean pass = true;

			// Every corner within r + 1 of the centre must have an allowed type.
			for (short y = (short) -(r + 1); y <= r + 1 && pass; y++)
				for (short x = (short) -(r + 1); x <= r + 1; x++) {
					if (x * x + y * y > (r + 1) * (r + 1))
						continue;
					if (!allowedTiles.contains(findTypeAt((short) (pos.x + x), (short) (pos.y + y)))) {
						pass = false;
						break;
					}
				}

			if (!pass) continue;
			onReset();

			for (short y = (short) -r; y <= r; y++)
				for (short x = (short) -r; x <= r; x++) {
					if (x * x + y * y <= r * r)
						setCost((short) (pos.x + x), (short) (pos.y + y), tileId);
				}

			tryPropagate(false, null);
		}
	}
}
