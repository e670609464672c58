package app.dungeon;

import app.dungeon.LevelGenerator2.CornerKey;
import app.game.SaveSlot;
import app.pool.Pools;
import geom.Point;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import world.Level;
import world.Tile;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class WaveSolver {
	private final IntMap<Integer> counts = new IntMap<>();
	private final HashMap<Point, Tile> pending = new HashMap<>();
	// Static key reused in trySetTerrain instead of allocating one per call.
	private static final CornerKey wildcardKey = new CornerKey();

	private int multiplier = 1;

	// True if all four corners of the tile are among the allowed types.
	private boolean matchesAllowed(Tile t, int[] allowedTypes) {
		// An empty allowedTypes rejects every tile.
		int corner0 = t.getTerrain((short) 0);
		boolean okCorner0 = false;
		for (int a : allowedTypes) {
			if (corner0 == a) {
				okCorner0 = true;
				break;
			}
		}
		if (!okCorner0) return false;

		int corner1 = t.getTerrain((short) 1);
		boolean okCorner1 = false;
		for (int a : allowedTypes) {
			if (corner1 == a) {
				okCorner1 = true;
				break;
			}
		}
		if (!okCorner1) return false;

		int corner2 = t.getTerrain((short) 2);
		boolean okCorner2 = false;
		for (int a : allowedTypes) {
			if (corner2 == a) {
				okCorner2 = true;
				break;
			}
		}
		if (!okCorner2) return false;

		int corner3 = t.getTerrain((short) 3);
		boolean okCorner3 = false;
		for (int a : allowedTypes) {
			if (corner3 == a) {
				okCorner3 = true;
				break;
			}
		}
		return okCorner3;
	}
	private final ObjectMap<Point, Integer> costs = new ObjectMap<>();

	private final ObjectMap<Point, Tile> savedTiles = new ObjectMap<>();
	/**
	 * Sets the tile at the given coordinates to one whose corners match a, b, c, d.
	 *
	 * Procedure:
	 *  1. Out-of-bounds coordinates are not set; a negative corner type is reported missing.
	 *  2. A tile that already has the requested corners counts as set.
	 *  3. Tiles outside the cell set are left alone; that counts as set only when
	 *     forceSetIfBlocked, otherwise it is illegal.
	 *  4. Save the current tile into the provided map.
	 *  5. Pick a tile for the key. If none fits and forceSetIfBlocked, the fallback type,
	 *     or else the most common type in the key, is used for all corners.
	 * @return the outcome of the attempt.
	 */
	private Outcome trySetTerrain(
		Point tileCoords,
		int a, int b, int c, int d,
		HashMap<Point, Tile> savedTiles,
		boolean forceSetIfBlocked,
		int[] allowedTypes,
		int fallbackType
	) {
		// Bounds check
		if (getGrid().isOutOfBounds(tileCoords.x, tileCoords.y)) return Outcome.NOT_SET;
		// Any -1, whether a wildcard or an untyped neighbour point, stops the attempt here, so the
		// key built below holds only real types.
		if (a < 0 || b < 0 || c < 0 || d < 0) return Outcome.MISSING_TERRAINTYPES;

		// Skip if tile is already at the requested terrain
		Tile currentTile = getGrid().tileAt(tileCoords);

		if (currentTile.getTerrain((short) 0) == a
			&& currentTile.getTerrain((short) 1) == b
			&& currentTile.getTerrain((short) 2) == c
			&& currentTile.getTerrain((short) 3) == d) {
			return Outcome.SET_SUCCESSFULLY;
		}

		// Never overwrite tiles outside the cell set
		if (!cells.contains(tileCoords)) {
			// A forced skip reports success without touching the tile, and that still lets
			// propagate drop the cost point.
			if(forceSetIfBlocked) {
				return Outcome.SET_SUCCESSFULLY;
			} else {
				return Outcome.ILLEGAL_SET;
			}
		}

		// Only the first overwrite is recorded, so a rollback returns the tile from before the
		// pass rather than an intermediate one. The key is copied because tileCoords is the
		// caller's mutable scratch point.
		if (!savedTiles.containsKey(tileCoords)) {
			savedTiles.put(Pools.pointPool.obtainCopy(tileCoords), currentTile);
		}

		// Look up exact match
		wildcardKey.set(a, b, c, d);
		Tile pickedTile = pickTile(wildcardKey, allowedTypes);

		// Fallback: use the fallback type, or else the most common type in the key
		if (pickedTile == null) {
			if(forceSetIfBlocked) {
				if(fallbackType >= 0) {
					wildcardKey.set(fallbackType, fallbackType, fallbackType, fallbackType);
					// This fallback passes null instead of allowedTypes, so it can place a type
					// that the exact search rejected.
					pickedTile = pickTile(wildcardKey, null);
				} else {
					// This takes the majority of a, b, c and d; for example 2, 2, 5, 7 gives 2. On
					// a tie, the first entry reached in map iteration order wins.
					IntMap<Integer> typeCount = new IntMap<>();
					Integer prev; int best = -1; int bestCount = 0;
					typeCount.put(a, 1);
					prev = typeCount.get(b);
					if (prev == null) typeCount.put(b, 1); else typeCount.put(b, prev + 1);
					prev = typeCount.get(c);
					if (prev == null) typeCount.put(c, 1); else typeCount.put(c, prev + 1);
					prev = typeCount.get(d);
					if (prev == null) typeCount.put(d, 1); else typeCount.put(d, prev + 1);
					for (IntMap.Entry e : typeCount.entries()) {
						if ((Integer)e.value > bestCount) {
							bestCount = (Integer)e.value;
							best = e.key;
						}
					}
					wildcardKey.set(best, best, best, best);
					pickedTile = pickTile(wildcardKey, null);
				}

			} else {
				return Outcome.ILLEGAL_SET;
			}
		}

		getGrid().setTile(tileCoords, pickedTile);
		return Outcome.SET_SUCCESSFULLY;
	}

	/**
	 * Returns the most common type among the corners of the four tiles that meet at the given point.
	 * Wildcards are ignored. Returns -1 if the point is out of bounds or no non-wildcard corner is found.
	 * If the point has a cost entry, that value is returned instead.
	 */
	private int pickDominantType(Point cellCoords) {
		// Bounds check: allow coords up to grid width/height for right/bottom edges
		if (cellCoords.x < 0 || cellCoords.x > getGrid().getWidth()) return -1;
		if (cellCoords.y < 0 || cellCoords.y > getGrid().getHeight()) return -1;

		// Reuse the cost value if available
		Integer cached = costs.get(cellCoords);
		// A point that has its own cost counts as that type, so queued costs shape the keys of
		// their neighbours before they are placed.
		if (cached != null) return cached;

		// This reuses the shared counts map, so the method is not reentrant and the tally must not
		// be kept past the call.
		IntMap<Integer> tally = counts;
		tally.clear();

		// Count types from the 4 cells around this point. Skip wildcards.
		// cell(x, y) -> terrainByte 2
		if (cellCoords.x < getGrid().getWidth() && cellCoords.y < getGrid().getHeight()) {
			int t = getGrid().tileAtCoords(cellCoords.x, cellCoords.y).getTerrain((short) 2);
			if (t >= 0) tally.put(t, 1);
		}
		// cell(x, y-1) -> terrainByte 3
		if (cellCoords.x < getGrid().getWidth() && cellCoords.y > 0) {
			// cellCoords is the caller's shared scratch point. Each shift here is undone right
			// after the read, so the caller's later x/y steps still land on the right points.
			cellCoords.y -= 1;
			int t = getGrid().tileAtCoords(cellCoords.x, cellCoords.y).getTerrain((short) 3);
			if (t >= 0) {
				Integer prev = tally.get(t); if (prev != null) tally.put(t, prev+1); else tally.put(t, 1);
			}
			cellCoords.y += 1;
		}
		// cell(x-1, y) -> terrainByte 1
		if (cellCoords.y < getGrid().getHeight() && cellCoords.x > 0) {
			cellCoords.x -= 1;
			int t = getGrid().tileAtCoords(cellCoords.x, cellCoords.y).getTerrain((short) 1);
			if (t >= 0) {
				Integer prev = tally.get(t); if (prev != null) tally.put(t, prev+1); else tally.put(t, 1);
			}
			cellCoords.x += 1;
		}
		// cell(x-1, y-1) -> terrainByte 0
		if (cellCoords.x > 0 && cellCoords.y > 0) {
			cellCoords.x -= 1;
			cellCoords.y -= 1;
			int t = getGrid().tileAtCoords(cellCoords.x, cellCoords.y).getTerrain((short) 0);
			if (t >= 0) {
				Integer prev = tally.get(t); if (prev != null) tally.put(t, prev+1); else tally.put(t, 1);
			}
			cellCoords.x += 1;
			cellCoords.y += 1;
		}

		int best = -1;
		int bestCount = 0;
		for (IntMap.Entry<Integer> e : tally.entries()) {
			int c = e.value;
			if (c > bestCount) { bestCount = c; best = e.key; }
		}

		return best;
	}

	// ─── Abstract hooks ─────────────────────────────────────────

	/**
	 * Implemented by subclasses to do the actual layout generation.
	 */
	protected abstract void runLayout(SaveSlot saveSlot, String[] optGroup);

	/**
	 * Empty hook for subclasses.
	 */
	protected void onReset() {}

	private Level grid;
	private ObjectSet<Point> cells;
	private ObjectSet<Point> borderCells;
	private Random random;
	private HashMap<CornerKey, Array<Tile>> groupsByKey;
	private boolean optimizing;
	protected boolean isInCells(Point coord) { return cells.contains(coord); }
	protected boolean isInBorderCells(Point coord) { return borderCells.contains(coord); }
	public void setOptimizing(boolean optimizing) { this.optimizing = optimizing; }
	public void setMultiplier(int multiplier) { this.multiplier = multiplier; }

	protected void setCost(short x, short y, int cost) {
		costs.put(Pools.pointPool.obtainShorts(x, y), cost);
	}

	/**
	 * Sets cost on all 4 corners of a 2x2 area (x,y), (x+1,y), (x+1,y+1), (x,y+1).
	 */
	protected void setCostArea(short startX, short startY, int cost) {
		// For start (3,4) this covers points (3,4), (4,4), (4,5) and (3,5).
		costs.put(Pools.pointPool.obtainShorts(startX, startY), cost);
		costs.put(Pools.pointPool.obtainAt(startX + 1, startY), cost);
		costs.put(Pools.pointPool.obtainAt(startX + 1, startY + 1), cost);
		costs.put(Pools.pointPool.obtainAt(startX, startY + 1), cost);
	}

	/**
	 * Queues a tile to be placed at (x, y) when propagation runs. A queued tile
	 * outside the cell set vetoes propagation unless it is forced.
	 */
	protected void setSavedTile(short x, short y, Tile tile) {
		savedTiles.put(Pools.pointPool.obtainShorts(x, y), tile);
	}

	/**
	 * Restores all tiles modified during the current propagation pass
	 * (the pending map) in the current grid, then clears the map.
	 */
	protected void restorePending() {
		// The pending map still holds the tiles from before the last pass, so this can undo even a
		// pass that succeeded.
		for (Map.Entry<Point, Tile> e : pending.entrySet()) {
			Point coords = e.getKey();
			getGrid().setTile(coords, e.getValue());
		}
		pending.clear();
	}

	/**
	 * Clears all cost and saved tile entries without restoring tiles.
	 */
	protected void clearSaved() {
		// Release all points back to pool before clearing maps
		ObjectMap.Keys<Point> costsIt = costs.keys();
		while (costsIt.hasNext()) {
			Pools.pointPool.free(costsIt.next());
		}
		ObjectMap.Keys<Point> savedIt = savedTiles.keys();
		while (savedIt.hasNext()) {
			Pools.pointPool.free(savedIt.next());
		}
		costs.clear();
		savedTiles.clear();
	}

	/**
	 * Checks if the tiles around the corner point (x, y) give it at least
	 * 2 different terrain types.
	 *
	 * A neighbor contributes if it has terrain and, unless ignoreZeroProb is set,
	 * a non-zero probability.
	 */
	protected boolean hasConflict(short x, short y, boolean ignoreZeroProb) {
		final Level g = getGrid();
		// -1 = uninitialized, otherwise a single contributed type (non-negative)
		int first = -1;

		// Neighbours 0 to 3 are tiles (x,y), (x,y-1), (x-1,y-1) and (x-1,y), each read at the
		// corner touching point (x,y). Tiles past any edge of the map are skipped.
		for (byte nd = 0; nd < 4; nd++) {
			Tile nt;
			switch (nd) {
				case 0: nt = x < g.getWidth() && y < g.getHeight() ? g.tileAtCoords(x, y) : null; break;
				case 1: nt = x < g.getWidth() && y > 0 ? g.tileAtCoords(x, (short)(y - 1)) : null; break;
				case 2: nt = x > 0 && y > 0 ? g.tileAtCoords((short)(x - 1), (short)(y - 1)) : null; break;
				default: nt = x > 0 && y < g.getHeight() ? g.tileAtCoords((short)(x - 1), y) : null; break;
			}

			if (nt == null || (!ignoreZeroProb && !(nt.getProbability() > 0f)) || !nt.hasTerrain()) continue;

			int nType;
			switch (nd) {
				case 0: nType = nt.getTerrain((short) 2); break;
				case 1: nType = nt.getTerrain((short) 3); break;
				case 2: nType = nt.getTerrain((short) 0); break;
				default: nType = nt.getTerrain((short) 1); break;
			}
			if (nType < 0) continue;
			if (first < 0) {
				first = nType;
			} else if (first != nType) {
				// A second distinct type implies conflict
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns an int[] of every terrain type present in the current cells.
	 */
	protected int[] getAllowedTypes() {
		IntSet allowed = buildTypeSet();
		int[] result = new int[allowed.size];
		int idx = 0;
		IntSet.IntSetIterator it = allowed.iterator();
		while (it.hasNext) {
			result[idx++] = it.next();
		}
		return result;
	}

	/**
	 * Scans every corner of every cell in {@code cells} and returns a set
	 * containing every unique terrain type value found.
	 */
	protected IntSet buildTypeSet() {
		IntMap<Integer> counts = new IntMap<>();

		// Each cell adds all four of its corner points, so a shared point is counted more than
		// once; only whether a type is present matters for the result.
		for (Point cellCoord : getCells()) {
			final short cx = cellCoord.x;
			final short cy = cellCoord.y;
			countNeighborTypes(counts, cx, cy, true);
			countNeighborTypes(counts, (short)(cx + 1), cy, true);
			countNeighborTypes(counts, cx, (short)(cy + 1), true);
			countNeighborTypes(counts, (short)(cx + 1), (short)(cy + 1), true);
		}

		IntSet result = new IntSet();
		for (IntMap.Entry e : counts.entries()) {
			result.add((int) e.key);
		}
		return result;
	}

	/**
	 * A group of connected walkable cells.
	 */
	protected class Region implements Comparable<Region> {
		public final ObjectSet<Point> primaryCells = new ObjectSet<>();
		public final ObjectSet<Point> secondaryCells = new ObjectSet<>();
		private Point anchor;  // cached center point

		public Region() {}

		@Override
		public int compareTo(Region o) {
			// The subtraction cannot overflow, since both sizes are non-negative.
			if (primaryCells.size != o.primaryCells.size) {
				return primaryCells.size - o.primaryCells.size;
			}
			return secondaryCells.size - o.secondaryCells.size;
		}

		public Point getCenter() {
            // Computed once, then cached
			if (anchor != null) return anchor;

			// Integer division truncates; for example, x values 1 and 2 give 1. Either set must
			// hold at least one cell, or the division throws ArithmeticException.
			int sumX = 0, sumY = 0;

			if (primaryCells.size > 0) {
				// Compute average position from primary cells
				for (Point c : primaryCells) {
					sumX += c.x;
					sumY += c.y;
				}
				anchor = Pools.pointPool.obtainAt(sumX / primaryCells.size, sumY / primaryCells.size);
			} else {
				// Fallback to secondary cells
				for (Point c : secondaryCells) {
					sumX += c.x;
					sumY += c.y;
				}
				anchor = Pools.pointPool.obtainAt(sumX / secondaryCells.size, sumY / secondaryCells.size);
			}
			return anchor;
		}
		
		/**
		 * Returns a random cell from this region.
		 * Prefers primary cells; falls back to secondary cells if no primary cells exist.
		 */
		public Point pickRandomCell(Random random) {
			// This walks to the idx-th element of the set. With both sets empty, nextInt(0) throws
			// IllegalArgumentException.
			if (primaryCells.size > 0) {
				int idx = random.nextInt(primaryCells.size);
				for (Point c : primaryCells) {
					if (idx-- == 0) return c;
				}
			}
            int idx = random.nextInt(secondaryCells.size);
            for (Point c : secondaryCells) {
                if (idx-- == 0) return c;
            }
            return null;
		}
	}

	/**
	 * Runs the layout on the given cells. When optimizing, the cells' tiles are
	 * restored and the layout is run again until it yields no more components
	 * than the grid had before.
	 */
	public void solve(LevelGenerator2 gen, SaveSlot saveSlot, ObjectSet<Point> cells, ObjectSet<Point> borderCells, String[] optGroup) {
		this.groupsByKey = gen.getObjectGroups();
		this.grid = gen.getGrid();
		this.cells = cells;
		this.borderCells = borderCells;
		this.random = new Random();

		int bestComponents = 0;
		HashMap<Point, Tile> snapshot = null;
		// Bookkeeping for optimization
		if (optimizing) {
			snapshot = new HashMap<>();
			for (Point cell : cells) {
				snapshot.put(cell, getGrid().tileAt(cell));
			}
			Array<Region> components = findComponents(true, false, false);
			bestComponents = components.size;
			undoComponents(components);
		}

		while (true) {
			runLayout(saveSlot, optGroup);

			if (!optimizing) break;

			Array<Region> components = findComponents(true, false, false);
			int newComponents = components.size;
			undoComponents(components);
			// The loop repeats until a run gives no more components than the baseline. Each retry
			// continues the same Random, so it draws differently from the attempt before.
			if (newComponents <= bestComponents) break;

			// Regression detected — rollback the grid
			for (Map.Entry<Point, Tile> e : snapshot.entrySet()) {
				getGrid().setTile(e.getKey(), e.getValue());
			}
		}

		// Reset instance state
		this.grid = null;
		this.cells = null;
		this.random = null;
	}

	// ─── Protected helpers ──────────────────────────────────────

	/**
	 * Returns the set of dungeon cells this solver operates on.
	 */
	protected ObjectSet<Point> getCells() { return cells; }

	/**
	 * Returns the cells as a Point[] array.
	 */
	protected Point[] getCellArray() {
		Point[] result = new Point[cells.size];
		int idx = 0;
		for (Point c : cells) {
			result[idx++] = c;
		}
		return result;
	}
	protected int getCellCount() { return cells.size; }

	/**
	 * Returns the grid being solved.
	 */
	protected Level getGrid() { return grid; }

	/**
	 * With multiplier 3, a value of 5 becomes 15.
	 */
	public int scaleValue(int v) { return v * multiplier; }


	/**
	 * Finds connected walkable components across {@code cells + borderCells},
	 * joining cells that touch orthogonally or diagonally.
	 *
	 * @return the components found.
	 */
	protected Array<Region> findComponents(boolean onlyPrimary, boolean includeUnwalkable, boolean useSaved) {
		Array<Region> activeComponents = new Array<>(true, 1, Region.class);
		final Level g = getGrid();
		final int width = g.getWidth();

		// Cells are indexed as width*y + x. Neighbours are marked when first seen, walkable or
		// not, so each cell is examined once and enqueued at most once.
		boolean[] visited = new boolean[width * g.getHeight()];
		java.util.Arrays.fill(visited, false);

		Array<Point> bfsQueue = new Array<>(false, 0, Point.class);
		ObjectSet.ObjectSetIterator<Point> iterator = cells.iterator();
		boolean borderIterStarted = false;

		while (true) {
			// When primary iterator is exhausted, switch to border cells
			if (!borderIterStarted && !iterator.hasNext()) {
				iterator = borderCells.iterator();
				borderIterStarted = true;
				// If no border cells and primary exhausted, we're done
				if (!iterator.hasNext()) break;
			}
			// When border iterator is also exhausted, we're done
			if (borderIterStarted && !iterator.hasNext()) break;

			Point anchor = iterator.next();

			int key = width * anchor.y + anchor.x;
			if (visited[key]) continue;
			visited[key] = true;

			Tile anchorTile = useSaved ? getTileOrSaved(anchor.x, anchor.y) : g.tileAt(anchor);
			if (anchorTile.isWalkable() || (includeUnwalkable && anchorTile.isPassableForCreature())) {
				Region newRegion = new Region();
				Pools.pointPool.freeAll(bfsQueue);
				bfsQueue.clear();
				bfsQueue.add(Pools.pointPool.obtainCopy(anchor));

				while (bfsQueue.notEmpty()) {
					Point currentCell = bfsQueue.pop();
					boolean remove;
					// A point added to a region stays owned by it until undoComponents. Only
					// duplicates and points outside both sets go back to the pool here.
					if (cells.contains(currentCell)) {
						if (newRegion.primaryCells.contains(currentCell)) {
							remove = true;
						} else {
							newRegion.primaryCells.add(currentCell);
							remove = false;
						}
					} else if (borderCells.contains(currentCell)) {
						if (newRegion.secondaryCells.contains(currentCell)) {
							remove = true;
						} else {
							newRegion.secondaryCells.add(currentCell);
							remove = false;
						}
					} else if(!onlyPrimary) {
						remove = true;
					} else {
						Pools.pointPool.free(currentCell);
						continue;
					}

					for (byte ndy = -1; ndy <= 1; ndy++)
						for (byte ndx = -1; ndx <= 1; ndx++) {
							if (ndx == 0 && ndy == 0) continue;
							short nx = (short) (currentCell.x + ndx);
							short ny = (short) (currentCell.y + ndy);

							if (g.isOutOfBounds(nx, ny)) continue;

							int nk = width * ny + nx;
							if (visited[nk]) continue;
							visited[nk] = true;

							Tile nt = useSaved ? getTileOrSaved(nx, ny) : g.tileAtCoords(nx, ny);
							if (nt.isWalkable() || (includeUnwalkable && nt.isPassableForCreature())) {
								Point neighbor = Pools.pointPool.obtainShorts(nx, ny);
								bfsQueue.add(neighbor);
							}
						}
					if (remove) {
						Pools.pointPool.free(currentCell);
					}
				}

				// Register the component
				activeComponents.add(newRegion);
			}
		}

		return activeComponents;
	}

	// ─── Cost-based area/tile propagation ────────────────────────

	/**
	 * Propagates terrain from the cost entries without a fallback type.
	 * @return true if propagation succeeded, false if vetoed.
	 */
	protected boolean tryPropagate(boolean success, int[] allowedTypes) {
		// A fallback of -1 makes forced sets use the majority corner type of each key.
		return propagate(success, allowedTypes, -1);
	}


	/**
	 * Applies the saved tiles, then propagates terrain from the cost entries until none
	 * are left. At each cost point the four tiles touching it are set from the types of
	 * the surrounding points. If success is true, tiles outside the cells are skipped and
	 * the fallback value (or the most common type) is used where no tile fits the key.
	 * On failure every changed tile is restored.
	 * @return true if propagation succeeded, else false.
	 */
	protected boolean propagate(boolean success, int[] allowedTypes, int fallback) {
		final Point neighborCoords = Pools.pointPool.obtain();

		pending.clear();

		boolean ok = true;

		// First, apply saved tiles. One outside the cells ends this step and, unless success is set, vetoes propagation
		for (ObjectMap.Entry<Point, Tile> entry : savedTiles.entries()) {
			Point p = entry.key;
			// The loop stops at the first saved tile outside the cells. Tiles already applied stay
			// applied, and with success set, propagation still goes on from the costs.
			if (!cells.contains(p)) {
				if (!success) ok = false;
				break;
			}
			// The tile is recorded before the overwrite so that a failed pass can put the original
			// back.
			if (!pending.containsKey(p)) {
				Tile currentTile = grid.tileAt(p);
				pending.put(Pools.pointPool.obtainCopy(p), currentTile);
			}
			Tile saved = entry.value;
			grid.setTile(p, saved);
		}

		while (costs.size > 0 && ok) {
			boolean moved = false;

			for (ObjectMap.Entries<Point, Integer> it = costs.entries(); it.hasNext(); ) {
				ObjectMap.Entry<Point, Integer> entry = it.next();
				Point pos = entry.key;
				int val = entry.value;

				// n0 = (x, y+1)
				neighborCoords.set(pos);
				neighborCoords.y++;
				int n0 = pickDominantType(neighborCoords);

				// n1 = (x+1, y+1)
				neighborCoords.x++;
				int n1 = pickDominantType(neighborCoords);

				// n2 = (x+1, y)
				neighborCoords.y--;
				int n2 = pickDominantType(neighborCoords);

				// n3 = (x+1, y-1)
				neighborCoords.y--;
				int n3 = pickDominantType(neighborCoords);

				// n4 = (x, y-1)
				neighborCoords.x--;
				int n4 = pickDominantType(neighborCoords);

				// n5 = (x-1, y-1)
				neighborCoords.x--;
				int n5 = pickDominantType(neighborCoords);

				// n6 = (x-1, y)
				neighborCoords.y++;
				int n6 = pickDominantType(neighborCoords);

				// n7 = (x-1, y+1)
				neighborCoords.y++;
				int n7 = pickDominantType(neighborCoords);

				// Reset
				neighborCoords.set(pos);

				// Tile (x,y) has corners 0 to 3 at points (x+1,y+1), (x+1,y), (x,y) and (x,y+1),
				// so the arguments go in corner order. For pos (5,5) this tile gets n1 at (6,6),
				// n2 at (6,5), val at (5,5) and n0 at (5,6). The next three calls cover tiles
				// (x,y-1), (x-1,y-1) and (x-1,y), each with val at the corner that touches pos.
				Outcome r1 = trySetTerrain(neighborCoords, n1, n2, val, n0, pending, success, allowedTypes, fallback);
				neighborCoords.y--;
				Outcome r2 = trySetTerrain(neighborCoords, n2, n3, n4, val, pending, success, allowedTypes, fallback);
				neighborCoords.x--;
				Outcome r3 = trySetTerrain(neighborCoords, val, n4, n5, n6, pending, success, allowedTypes, fallback);
				neighborCoords.y++;
				Outcome r4 = trySetTerrain(neighborCoords, n0, val, n6, n7, pending, success, allowedTypes, fallback);

				if (r1 == Outcome.ILLEGAL_SET
				|| r2 == Outcome.ILLEGAL_SET
				|| r3 == Outcome.ILLEGAL_SET
				|| r4 == Outcome.ILLEGAL_SET) { ok = false; break; }

				// Remove this specific cost if any neighborhood was successfully set
				if (r1 == Outcome.SET_SUCCESSFULLY
					|| r2 == Outcome.SET_SUCCESSFULLY
					|| r3 == Outcome.SET_SUCCESSFULLY
					|| r4 == Outcome.SET_SUCCESSFULLY) {
					// The loop breaks right after the removal so the live iterator is not advanced
					// over the changed map. The outer loop then starts a fresh pass over the
					// remaining entries.
					costs.remove(pos);
					Pools.pointPool.free(pos);
					moved = true;
					break;
				}
			}
			// A pass where every cost point only got NOT_SET or MISSING_TERRAINTYPES leaves costs
			// unchanged. That happens when a tile is out of bounds or a neighbour point has no
			// type. Looping again would repeat the same pass forever.
			if (!moved) {
				// No neighborhood could be resolved this round. If there are
				// still costs remaining, propagation is stuck/veto.
				ok = false;
				break;
			}
		}

		// costs and savedTiles are freed and emptied on both outcomes, so every call uses up all
		// queued entries. Only the pending map remains, for restorePending.
		clearSaved();
		if(!ok) {
			for (Map.Entry<Point, Tile> entry : pending.entrySet()) {
				Point coords = entry.getKey();
				getGrid().setTile(coords, entry.getValue());
			}
		}

		Pools.pointPool.free(neighborCoords);

		return ok;
	}

	/**
	 * Undoes a set of components by clearing and releasing any memory used by that component.
	 * @param components array of {@link Region}.
	 */
	protected void undoComponents(Array<Region> components) {
		// Release points from all regions
		for (Region region : components) {
			for (Point c : region.primaryCells) {
				Pools.pointPool.free(c);
			}
			for (Point c : region.secondaryCells) {
				Pools.pointPool.free(c);
			}
			// Release cached anchor point
            if(region.anchor != null)
			    Pools.pointPool.free(region.anchor);
		}
		// Clear region arrays
		components.clear();
	}

	// ─── Utility ────────────────────────────────────────────────

	/**
	 * Returns the terrain type of the corner point at (cxCell, cyCell), taken from
	 * the first of its surrounding tiles that has one.
	 *
	 * Returns -1 if the point is out of bounds or no surrounding tile gives a type.
	 */
	protected int findTypeAt(short cxCell, short cyCell) {
		final Level g = getGrid();
		// Corner points run from 0 to width and from 0 to height inclusive, one more than the
		// tiles in each direction. Unlike pickDominantType, the first type found in the fixed
		// order below wins, with no majority.
		if (cxCell < 0 || cxCell > g.getWidth() || cyCell < 0 || cyCell > g.getHeight()) return -1;

		// 1. (cxCell, cyCell) → terrain byte 2
		if (cxCell < g.getWidth() && cyCell < g.getHeight()) {
			int t = g.tileAtCoords(cxCell, cyCell).getTerrain((short) 2);
			if (t >= 0) return t;
		}
		// 2. (cxCell, cyCell-1) → terrain byte 3
		if (cxCell < g.getWidth() && cyCell > 0) {
			int t = g.tileAtCoords(cxCell, (short)(cyCell - 1)).getTerrain((short) 3);
			if (t >= 0) return t;
		}
		// 3. (cxCell-1, cyCell) → terrain byte 1
		if (cyCell < g.getHeight() && cxCell > 0) {
			int t = g.tileAtCoords((short)(cxCell - 1), cyCell).getTerrain((short) 1);
			if (t >= 0) return t;
		}
		// 4. (cxCell-1, cyCell-1) → terrain byte 0
		if (cxCell > 0 && cyCell > 0) {
			int t = g.tileAtCoords((short)(cxCell - 1), (short)(cyCell - 1)).getTerrain((short) 0);
			if (t >= 0) return t;
		}
		// 5. No neighbor terrain found — point is isolated.
		return -1;
	}


	/**
	 * Finds the type at the given corner (0-3) of the tile at (coord, cyCell),
	 * checking all 4 tiles around that corner point.
	 */
	protected int findTypeAtDirection(short coord, short cyCell, byte dir) {
		// Each dir maps to one corner point of tile (coord, cyCell): 2 is (x,y), 3 is (x,y+1), 1
		// is (x+1,y) and 0 is (x+1,y+1).
		switch (dir) {
			case 2: return findTypeAt(coord, cyCell);
			case 3: return findTypeAt(coord, (short)(cyCell + 1));
			case 1: return findTypeAt((short)(coord + 1), cyCell);
			case 0: return findTypeAt((short)(coord + 1), (short)(cyCell + 1));
			default: return -1;
		}
	}

	/**
	 * Like {@link #findTypeAtDirection} but looks at the point offset by
	 * (ox, oy), with the offset turned according to the direction (0-3).
	 */
	protected int findTypeAtOffset(short cxCell, short cyCell, short ox, short oy, byte dir) {
		// The offset is measured from the corner named by dir. With ox=1 and oy=0 on cell (cx,cy),
		// dir 0 gives (cx+1,cy), dir 1 gives (cx,cy), dir 2 gives (cx,cy+1) and dir 3 gives
		// (cx+1,cy+1).
		switch (dir) {
			case 2: return findTypeAt((short)(cxCell + 1 - ox), (short)(cyCell + 1 - oy));
			case 3: return findTypeAt((short)(cxCell + 1 - oy), (short)(cyCell + ox));
			case 1: return findTypeAt((short)(cxCell + oy), (short)(cyCell + 1 - ox));
			case 0: return findTypeAt((short)(cxCell + ox), (short)(cyCell + oy));
			default: return -1;
		}
	}

	// ─── Internal ───────────────────────────────────────────────

	/**
	 * Counts each terrain type present at the corner point shared by 4 surrounding tiles.
	 * Adds to existing counts, making it composable.
	 */
	protected void countNeighborTypes(IntMap<Integer> typeCount, short cxCell, short cyCell, boolean paint) {
		final Level g = getGrid();

		// This uses the same neighbour order and corner mapping as hasConflict. With paint true
		// the probability test is skipped, as with ignoreZeroProb.
		for (byte nd = 0; nd < 4; nd++) {
			Tile nt;
			switch (nd) {
				case 0: nt = cxCell < g.getWidth() && cyCell < g.getHeight() ? g.tileAtCoords(cxCell, cyCell) : null; break;
				case 1: nt = cxCell < g.getWidth() && cyCell > 0 ? g.tileAtCoords(cxCell, (short)(cyCell - 1)) : null; break;
				case 2: nt = cxCell > 0 && cyCell > 0 ? g.tileAtCoords((short)(cxCell - 1), (short)(cyCell - 1)) : null; break;
				default: nt = cxCell > 0 && cyCell < g.getHeight() ? g.tileAtCoords((short)(cxCell - 1), cyCell) : null; break;
			}

			if (nt == null || (!paint && !(nt.getProbability() > 0f)) || !nt.hasTerrain()) continue;

			int nType;
			switch (nd) {
				case 0: nType = nt.getTerrain((short) 2); break;
				case 1: nType = nt.getTerrain((short) 3); break;
				case 2: nType = nt.getTerrain((short) 0); break;
				default: nType = nt.getTerrain((short) 1); break;
			}
			if (nType < 0) continue;

			Integer prev = typeCount.get(nType);
			if (prev == null) typeCount.put(nType, 1);
			else typeCount.put(nType, prev + 1);
		}
	}

	/**
	 * Returns the saved tile for a coordinate if one exists,
	 * otherwise the current tile from the grid.
	 */
	protected Tile getTileOrSaved(short x, short y) {
		// The lookup point is borrowed from the pool and freed before returning.
		Point c = Pools.pointPool.obtainShorts(x, y);
		Tile saved = savedTiles.get(c);
		Pools.pointPool.free(c);
		return saved != null ? saved : getGrid().tileAtCoords(x, y);
	}



	// ─── Type selection ──────────────────────────────────────

	protected Random getRandom() { return random; }

	protected Tile pickTileForKey(CornerKey canBeEdited) {
		Array<Tile> group = groupsByKey.get(canBeEdited);
		if(group == null) return null;
		float totalProb = 0f;
		for (int i = 0; i < group.size; i++) totalProb += group.get(i).getProbability();
		float roll = random.nextFloat() * totalProb;
		int i = 0;
		// This uses only the exact group and returns null when there is none. A zero total gives a
		// roll of 0, which returns the first tile.
		while (i + 1 < group.size && roll > group.get(i).getProbability()) { roll -= group.get(i).getProbability(); i++; }
		return group.get(i);
	}

	/**
	 *
	 * @param canBeEdited key, has -1's used as wildcards.
	 * @param blacklist if not null, the tile type must be in the list. Otherwise it is ignored.
	 * @return a tile picked by probability, or null if none fits.
	 */
	protected Tile pickTile(CornerKey canBeEdited, int[] blacklist) {
		Array<Tile> group = groupsByKey.get(canBeEdited);
		// Use the exact group only if some tile in it fits the blacklist; if not, treat as missing.
		if (group != null && blacklist != null) {
			boolean ok = false;
			for (Tile t : group) {
				if (matchesAllowed(t, blacklist)) { ok = true; break; }
			}
			if (!ok) {
				group = null;
			}
		}
		if (group == null) {
			group = new Array<>(false, 0, Tile.class);
			int bestHamming = 99999;
			int bestFilled = 999999;

			for (Map.Entry<CornerKey, Array<Tile>> entry : groupsByKey.entrySet()) {
				CornerKey candidate = entry.getKey();
				int hamming = candidate.distanceTo(canBeEdited);
				int filled = candidate.countDistinctFrom(canBeEdited);

				// Groups at equal distance are pooled. Among them, one with a lower
				// countDistinctFrom restarts the pool, while an equal or higher one is added to
				// it. The large starting values let the first fitting group always be taken.
				if (hamming <= bestHamming) {
					// If blacklist is set, pick only if any tile in group matches
					boolean groupOk = true;
					if (blacklist != null) {
						groupOk = false;
						for (Tile t : entry.getValue()) {
							if (matchesAllowed(t, blacklist)) { groupOk = true; break; }
						}
					}
					if (!groupOk) continue;

					if (hamming < bestHamming) {
						bestHamming = hamming; bestFilled = filled;
						group.clear(); group.addAll(entry.getValue());
					} else {
						if (filled < bestFilled) { bestFilled = filled; group.clear(); }
						group.addAll(entry.getValue());
					}
				}
			}
		}
		// If blacklist is set, keep only the tiles that fit it.
		if (blacklist != null) {
			Array<Tile> filteredG = new Array<>(false, 0, Tile.class);
			for (Tile t : group) if (matchesAllowed(t, blacklist)) filteredG.add(t);
			group = filteredG;
		}
		if (group.size == 0) return null;
		float totalProb = 0f;
		for (int i = 0; i < group.size; i++) totalProb += group.get(i).getProbability();
		// This is a weighted pick. With probabilities 1 and 3 the total is 4: a roll of 0.7 picks
		// the first tile, and a roll of 2.5 becomes 1.5 and picks the second. The last tile takes
		// any remainder, so float rounding never runs past the end.
		float roll = random.nextFloat() * totalProb;
		int i = 0;
		while (i + 1 < group.size && roll > group.get(i).getProbability()) { roll -= group.get(i).getProbability(); i++; }
		return group.get(i);
	}

	/**
	 * Result of {@link #trySetTerrain}.
	 */
	private enum Outcome { SET_SUCCESSFULLY, NOT_SET, MISSING_TERRAINTYPES, ILLEGAL_SET }


	/**
	 * Simple helper to convert an integer array into a set.
	 */
	protected IntSet toBitSet(int[] types) {
		IntSet set = new IntSet();
		set.addAll(types);
		return set;
	}
}
