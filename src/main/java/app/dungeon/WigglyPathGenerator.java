/*
 * Joins disconnected regions into one by carving random-walk paths between them. runLayout picks a
 * start region and tries the nearest targets first, calling routePath up to 100 times per target;
 * routePath walks a cursor toward a random goal cell and carves with setCostArea. A route counts
 * only if it leaves fewer regions than before. When every target fails, a forced route is kept
 * whatever its result, and this repeats until one region remains.
 */
package app.dungeon;

import app.core.DirectionHelper;
import app.game.SaveSlot;
import com.badlogic.gdx.Gdx;
import geom.Point;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

import java.util.Comparator;

/**
 * Randomly searches for a path from one region to another by sliding around the drunken monkey way.
 */
public class WigglyPathGenerator extends WaveSolver {

	/**
	 * Shared by every instance and reused on each routePath call, so the cursor position does not
	 * survive between calls.
	 */
	private static final Point cursorScratch = new Point();
	private static final Point candidateScratch = new Point();
	private final int budget;
	private int[] floorIds;

	public WigglyPathGenerator(int budget) {
		this.budget = budget;
	}

	private Array<Region> routePath(Region from, Region to, int maxSize, boolean forceCarve, boolean use8, boolean useDiagonals, boolean eagerRegions) {
		Point pos = cursorScratch;
		pos.set(from.pickRandomCell(getRandom()));
		Point goal = to.pickRandomCell(getRandom());

		// Both endpoints must be in the cells or the border cells, otherwise the route is
		// abandoned at once.
		if (!isInCells(pos) && !isInBorderCells(pos) || !isInCells(goal) && !isInBorderCells(goal))
			return null;

		Point trialPos = candidateScratch;
		onReset();
		// Number of bounces off the edge of the cells allowed before the route gives up or is
		// forced.
		int stuck = 100;
		short backX = -1, backY = -1;

		while (pos.distanceTo(goal) > 1) {
			boolean inside = isInCells(pos);
			if (inside) {
				// Last position inside the cells; the cursor jumps back here after stepping
				// outside, and -1 means no such position has been seen yet.
				backX = pos.x; backY = pos.y;
			}

			if (!inside) {
				Array<Point> offsets = DirectionHelper.neighborOffsets();
				offsets.shuffle();
				for (Point step : offsets) {
					trialPos.x = (short) (pos.x + step.x); trialPos.y = (short) (pos.y + step.y);
					if (!isInCells(trialPos)) continue;
					pos.set(trialPos); break;
				}
			} else if (getRandom().nextInt(4) == 0) {
				// Steps along the larger axis and along the smaller one with probability
				// |minor/major|. For dx=4 and dy=-2, x rises by 1 and y falls by 1 half the time.
				int dx = goal.x - pos.x, dy = goal.y - pos.y;
				int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1;
				if (Math.abs(dx) > Math.abs(dy)) {
					pos.x += sx;
					if (Math.abs((float) dy / dx) > getRandom().nextFloat()) pos.y += sy;
				} else {
					pos.y += sy;
					if (Math.abs((float) dx / dy) > getRandom().nextFloat()) pos.x += sx;
				}
			} else {
				// Each axis moves by -1, 0 or 1, so a step may leave the cursor in place.
				pos.x += getRandom().nextInt(3) - 1;
				pos.y += getRandom().nextInt(3) - 1;
			}

			// Clamping keeps the cursor on the grid, so the cell lookups below always receive
			// valid coordinates.
			pos.x = (short) Math.min(Math.max(pos.x, 0), getGrid().getWidth() - 1);
			pos.y = (short) Math.min(Math.max(pos.y, 0), getGrid().getHeight() - 1);

			if (getGrid().isWalkableAt(pos.x, pos.y, false))
				continue; // blocked cells are walked over without carving

			if (!isInCells(pos)) {
				if (backX >= 0 && backY >= 0) {
					pos.x = backX; pos.y = backY;
				}

				// Fails either after 100 bounces or when the cursor has never been inside the
				// cells. A forced route keeps what it carved and returns the regions; otherwise
				// clearSaved drops it and the result is null.
				if (--stuck < 0 || backX < 0 || backY < 0) {
					if (forceCarve) {
						propagate(eagerRegions, floorIds, budget);
						return findComponents(use8, useDiagonals, false);
					}

					clearSaved();
					return null;
				}
				continue;
			}

			setCostArea(pos.x, pos.y, budget);
		}

		propagate(eagerRegions, floorIds, budget);
		Array<Region> result = findComponents(use8, useDiagonals, false);
		// maxSize is the region count before routing, so an unforced route is kept only if it
		// lowers that count; otherwise its carving is undone.
		if (!forceCarve && result.size >= maxSize) {
			undoComponents(result);
			restorePending();
			result = null;
		}

		return result;
	}

	@Override
	protected void runLayout(SaveSlot save, String[] seedArgs) {
		// The first argument turns on u8 and the second turns on ud, each only when it is exactly
		// "true".
		boolean u8 = seedArgs != null && seedArgs.length >= 1 && "true".equals(seedArgs[0]);
		boolean ud = seedArgs != null && seedArgs.length >= 2 && "true".equals(seedArgs[1]);

		// budget is both the cost that setCostArea writes while carving and a member of floorIds
		// passed to propagate.
		IntSet seedSet = buildTypeSet();
		seedSet.add(budget);
		floorIds = new int[seedSet.size];
		IntSet.IntSetIterator it = seedSet.iterator();
		int k = 0;
		while (it.hasNext) floorIds[k++] = it.next();

		Array<Region> bucket = findComponents(u8, ud, false);
		while (bucket.size > 1) {
			Array<Region> bigger = null;
			Region start = bucket.get(getRandom().nextInt(bucket.size));
			// Sorting by distance puts start first, since its distance is zero, which is why the
			// loop below skips it.
			bucket.sort(new DistanceComparator(start));

			boolean joined = false;
			// try the regions nearest to the start first
			for (int i = 0; i < bucket.size && !joined; i++) {
				Region target = bucket.get(i);
				if (start == target) continue;
				for (int retry = 0; retry < 100 && !joined; retry++) {
					Array<Region> routed = routePath(start, target, bucket.size, false, u8, ud, false);
					if (routed != null) {
						undoComponents(bucket);
						// A successful route returns the new region list, which replaces bucket
						// for the next pass of the outer loop.
						bigger = bucket = routed;
						joined = true;
					}
				}
			}

			if (!joined) { // forced, pick anything but our region
				Gdx.app.log("WigglyPaths", "Forcing path!");
				Region target;
				// Always ends, because the outer loop only runs while bucket holds at least two
				// regions.
				do { target = bucket.get(getRandom().nextInt(bucket.size)); } while (target == start);
				bigger = routePath(start, target, bucket.size, true, u8, ud, true);
				undoComponents(bucket);
			}

			bucket = bigger;
		}
	}

	private class DistanceComparator implements Comparator<Region> {

		private final Point center;

		public DistanceComparator(Region start) {
			center = start.getCenter();
		}

		@Override
		public int compare(Region a, Region b) {
			Point ca = a.getCenter(), cb = b.getCenter();
			// Compares squared distances between centers, which keeps the order of true distances
			// without a square root; the values are long.
			long da = ca.distanceSquaredTo(center);
			long db = cb.distanceSquaredTo(center);

			if (da < db)
				return -1;
			else if (da > db)
				return 1;
			else
				return 0;
		}
	}
}
