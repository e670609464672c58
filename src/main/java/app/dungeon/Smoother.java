/*
 * Fills undecided corner terrain across generatable cells by growing outward from cells that
 * already have a known corner. smooth queues every cell whose tile allows generation, then
 * repeatedly takes a random queued cell with at least one known corner. It fills that cell's
 * unknown corners from the types already present on it, writes all four corners as costs and
 * propagates. Neighbours of the processed cell join the candidates once they have a known corner.
 */
package app.dungeon;

import geom.Point;
import app.pool.Pools;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Array;
import world.Tile;

import java.util.HashSet;

public abstract class Smoother extends WaveSolver {

	/**
	 * Adds test only if its tile allows generation and at least one of its four corners has a
	 * known, non-negative type; the return value tells the caller whether list now holds test.
	 */
	private boolean addIfEdge(Array<Point> list, Point test) {
		Tile tile = getGrid().tileAt(test);
		if (!tile.isGenerate())
			return false;
		if (findTypeAt(test.x, (short)(test.y+1)) < 0 &&
						findTypeAt((short)(test.x+1), (short)(test.y+1)) < 0 &&
						findTypeAt(test.x, test.y) < 0 &&
						findTypeAt((short)(test.x+1), test.y) < 0) {
			return false;
		}
		list.add(test);
		return true;
	}

	private void refillCandidates(Array<Point> list, ObjectSet<Point> queue) {
		list.clear();
		for (Point point : queue)
			addIfEdge(list, point);
	}

	protected void smooth() {
		// Corner order in states: 0 = (x+1, y+1), 1 = (x+1, y), 2 = (x, y), 3 = (x, y+1).
		int[] states = new int[4];
		IntMap<Integer> tiles = new IntMap<Integer>();
		Point test = Pools.pointPool.obtain();
		ObjectSet<Point> queue = new ObjectSet<Point>();
		for (Point cell : getCells()) {
			if (getGrid().tileAt(cell).isGenerate())
				queue.add(cell);
		}
		Array<Point> candidates = new Array<Point>(false, 0, Point.class);
		refillCandidates(candidates, queue);
		// set mirrors candidates for fast membership checks and must be kept in step with every
		// add and removal.
		HashSet<Point> set = new HashSet<Point>();
		for (Point p : candidates)
			set.add(p);
		int[] allowed = getAllowedTypes();
		while (queue.notEmpty()) {
			Point pt = candidates.removeIndex(this.getRandom().nextInt(candidates.size));
			set.remove(pt);
			queue.remove(pt);
			states[3] = findTypeAt(pt.x, (short)(pt.y+1));
			states[0] = findTypeAt((short)(pt.x+1), (short)(pt.y+1));
			states[2] = findTypeAt(pt.x, pt.y);
			states[1] = findTypeAt((short)(pt.x+1), pt.y);

			// count the known corner types, then fill unknown corners with a weighted random pick
			tiles.clear();
			int valid = 0;
			for (int sub = 0; sub < 4; sub++) {
				int id = states[sub];
				if (id < 0)
					continue;
				Integer value = tiles.get(id);
				if (value == null)
					value = 0;
				tiles.put(id, ++value);
				valid++;
			}
			// Weighted fill: with known corners A, A and B, valid is 3, and a missing corner
			// becomes A on rolls 0 or 1 and B on roll 2.
			for (short sub = 0; sub < 4; sub++) {
				int id = states[sub];
				if (id >= 0) continue;
				int index = this.getRandom().nextInt(valid);
				for (IntMap.Entry<Integer> entry : tiles.entries()) {
					if (index < entry.value) {
						id = entry.key;
						break;
					}
					index -= entry.value;
				}
				states[sub] = id;
			}

			onReset();
			setCost((short)(pt.x+1), (short)(pt.y+1), states[0]);
			setCost((short)(pt.x+1), (short)(pt.y+0), states[1]);
			setCost((short)(pt.x), (short)(pt.y), states[2]);
			setCost((short)(pt.x), (short)(pt.y+1), states[3]);
			tryPropagate(true, allowed);

			for (short iy = -1; iy <= 1; iy++) {
				test.y = (short)(pt.y + iy);
				for (short ix = -1; ix <= 1; ix++) {
					if (ix == 0 && iy == 0) continue;
					test.x = (short)(pt.x + ix);
					// Only queued cells not already waiting as candidates are considered; the
					// lookups compare by value, so the mutated scratch point works.
					if (!set.contains(test) && queue.contains(test)) {
						if (addIfEdge(candidates, test)) {
							set.add(test);
							// candidates and set now hold test, so a fresh pooled copy becomes the
							// scratch point.
							test = Pools.pointPool.obtainCopy(test);
						}
					}
				}
			}

			// When no queued cell currently has a known corner in the list, the whole queue is
			// rescanned, since propagation may have set corners away from the last neighbours.
			if (queue.notEmpty() && candidates.isEmpty()) {
				refillCandidates(candidates, queue);
				set.clear();
				for (Point p : candidates)
					set.add(p);
			}
		}
		Pools.pointPool.free(test);
	}
}
