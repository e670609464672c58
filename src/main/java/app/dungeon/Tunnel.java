/*
 * Joins separate regions of a generated map by carving straight tunnels, each with at most one
 * side branch. runLayout draws candidate cells next to a region and asks tryPlace to dig from them
 * until one region remains or a full pass fails. It may then dig extra tunnels from the last
 * region without a connectivity check. tryPlace looks for a direction in which two of the cell's
 * corners are solid and two open, and lets carveBranch measure how far a tunnel can run. It marks
 * the tunnel's corners with setCost and keeps the result only if propagation succeeds and, when
 * joining, the region count drops.
 */
package app.dungeon;

import app.game.SaveSlot;
import geom.Point;
import app.pool.Pools;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.Array;

import java.util.HashSet;

public class Tunnel extends WaveSolver {

	/**
	 * A dig plan from carveBranch: steps cells along the main direction, then branches cells along
	 * direction; main-only plans use branches 0 and direction -1.
	 */
	private class Step {
		public final int steps;
		public final int branches;
		public final byte direction;

		public Step(int steps, int branches, byte direction) {
			this.steps = steps;
			this.branches = branches;
			this.direction = direction;
		}
	}

	/**
	 * Static, so shared by every Tunnel instance and reused across calls; tryPlace clears
	 * stepCache and collectCandidates clears visited.
	 */
	private static final Array<Step> stepCache = new Array<>(false, 0, Step.class);
	private static final HashSet<Point> visited = new HashSet<Point>();
	private static final Point scratch = new Point();

	private final int width, height;
	/**
	 * solidMask and openMask are checked around the start cell, their intersection bounds where a
	 * tunnel may run, and openMask also detects its end. blockMask lists the only known types the
	 * side samples may hold without stopping the walk.
	 */
	private final IntSet solidMask, blockMask, openMask;

	public Tunnel(int width, int height, int[] solids, int[] blockers, int[] allowed) {
		this.width = width;
		this.height = height;
		this.solidMask = toBitSet(solids);
		this.blockMask = toBitSet(blockers);
		this.openMask = toBitSet(allowed);
	}

	/**
	 * Collects cells from region's primary cells and their four neighbours whose four corners all
	 * have types in types; each position is checked once.
	 */
	private void collectCandidates(Array<Point> out, Region region, IntSet types) {
		visited.clear();
		Point scratchPoint = scratch;
		for (Point origin : region.primaryCells) {
			scratchPoint.set(origin);
			// the cell itself, then its four direct neighbours
			for (byte idx = 0; idx < 5; idx++) {
				// scratchPoint visits (x, y), (x, y+1), (x, y-1), (x+1, y), (x-1, y) through
				// relative moves, so the cases only work in this order.
				switch (idx) {
					case 1: scratchPoint.y++; break;
					case 2: scratchPoint.y -= 2; break;
					case 3: scratchPoint.x++; scratchPoint.y++; break;
					case 4: scratchPoint.x -= 2; break;
					default: break;
				}
				if (visited.contains(scratchPoint) || !isInCells(scratchPoint))
					continue;
				// Pooled copies that end up in out belong to the caller; those held only by
				// visited go back to the pool below.
				Point copy = Pools.pointPool.obtainCopy(scratchPoint);
				visited.add(copy);
				if (!types.contains(findTypeAt(copy.x, copy.y)))
					continue;
				if (!types.contains(findTypeAt((short)(copy.x + 1), copy.y)))
					continue;
				if (!types.contains(findTypeAt(copy.x, (short)(copy.y + 1))))
					continue;
				if (!types.contains(findTypeAt((short)(copy.x + 1), (short)(copy.y + 1))))
					continue;
				out.add(copy);
			}
		}
		for (Point pt : visited)
			if (!out.contains(pt, true))
				Pools.pointPool.free(pt);
		visited.clear();
	}

	/**
	 * Walks from (x, y) in direction and appends a Step when the head reaches a cell whose dir+3
	 * and dir corners are open. branches is 0 for the main tunnel and the main length for a side
	 * branch, which keeps recursion to one level.
	 */
	private void carveBranch(Array<Step> out, IntSet types, short x, short y, byte direction, int branches) {
		Point head = Pools.pointPool.obtain(x, y);
		int length = 0;
		for (;;) {
			// The first pass checks the start cell without moving.
			length++;
			if (length > 1)
				TextFieldHelper.move(head, direction);
			// The walk stops one cell inside the grid border.
			if (head.x <= 0 || head.x >= getGrid().getWidth()-1 || head.y <= 0 || head.y >= getGrid().getHeight()-1)
				break;
			if (!types.contains(findTypeAtDirection(head.x, head.y, (byte) ((direction+3) % 4))))
				break;
			if (!types.contains(findTypeAtDirection(head.x, head.y, (byte) ((direction+0) % 4))))
				break;
			if (length > 1) {
				if (hasOpenSides(head.x, head.y, direction)) {
					if (branches == 0)
						out.add(new Step(length, 0, (byte) -1));
					else
						out.add(new Step(branches, length, direction));
					break;
				}
				// try a side branch to either side of the main tunnel
				if (branches == 0)
					for (byte side = 0; side < 2; side++) {
						byte dir = side == 0 ? (byte) ((direction+3) % 4) : (byte) ((direction+1) % 4);
						Point tmp = Pools.pointPool.obtainCopy(head);
						TextFieldHelper.move(tmp, dir);
						carveBranch(out, types, tmp.x, tmp.y, dir, length);
						Pools.pointPool.free(tmp);
					}
			}
			int sampled;
			// A side sample that is known and not in blockMask ends the walk without recording a
			// Step.
			if ((sampled = findTypeAtOffset(head.x, head.y, (short)-1, (short)1, direction)) >= 0 && !blockMask.contains(sampled))
				break;
			if ((sampled = findTypeAtOffset(head.x, head.y, (short)2, (short)1, direction)) >= 0 && !blockMask.contains(sampled))
				break;
		}
		Pools.pointPool.free(head);
	}

	private boolean hasOpenSides(short x, short y, byte direction) {
		return openMask.contains(findTypeAtDirection(x, y, (byte) ((direction+3) % 4))) &&
						openMask.contains(findTypeAtDirection(x, y, (byte) ((direction+0) % 4)));
	}

	/**
	 * With a null path it digs without checking regions; otherwise the tunnel is kept only if it
	 * lowers the region count.
	 */
	private boolean tryPlace(short x, short y, IntSet types, Array<Region> path, boolean includeHalls, boolean includeRooms) {
		for (byte dir = 0; dir < 4; dir++) {
			int tDirSide = findTypeAtDirection(x, y, (byte) ((dir+3) % 4));
			int tDirSideCW = findTypeAtDirection(x, y, (byte) ((dir+0) % 4));
			int tDirCW = findTypeAtDirection(x, y, (byte) ((dir+1) % 4));
			int tDirOpp = findTypeAtDirection(x, y, (byte) ((dir+2) % 4));

			// The start needs solid types at the dir+3 and dir corners and open types at dir+1 and
			// dir+2.
			if (!solidMask.contains(tDirSide))
				continue;
			if (!solidMask.contains(tDirSideCW))
				continue;
			if (!openMask.contains(tDirOpp))
				continue;
			if (!openMask.contains(tDirCW))
				continue;

			Array<Step> options = stepCache;
			options.clear();
			carveBranch(options, types, x, y, dir, 0);
			if (options.size <= 0)
				continue;

			// Uses the last recorded plan.
			Step option = options.pop();
			onReset();
			Point head = Pools.pointPool.obtain(x, y);
			// Each step marks the two corners on the cell's leading edge with height and advances:
			// dir 0 is +y, 1 is +x, 2 is -y, 3 is -x.
			for (int count = 0; count < option.steps; count++) {
				switch (dir) {
					case 0: {
						setCost(head.x, (short)(head.y+1), height);
						setCost((short)(head.x+1), (short)(head.y+1), height);
						head.y++;
					} break;
					case 1: {
						setCost((short)(head.x+1), head.y, height);
						setCost((short)(head.x+1), (short)(head.y+1), height);
						head.x++;
					} break;
					case 2: {
						setCost(head.x, head.y, height);
						setCost((short)(head.x+1), head.y, height);
						head.y--;
					} break;
					case 3: {
						setCost(head.x, head.y, height);
						setCost(head.x, (short)(head.y+1), height);
						head.x--;
					} break;
				}
			}

			if (option.branches > 0) {
				// Steps back one cell, then one cell sideways, which is the point where
				// carveBranch began the branch.
				TextFieldHelper.move(head, (byte)((dir+2) % 4));
				TextFieldHelper.move(head, option.direction);
				for (int count = 0; count < option.branches; count++) {
					switch (option.direction) {
						case 0: {
							setCost(head.x, (short)(head.y+1), height);
							setCost((short)(head.x+1), (short)(head.y+1), height);
							head.y++;
						} break;
						case 1: {
							setCost((short)(head.x+1), head.y, height);
							setCost((short)(head.x+1), (short)(head.y+1), height);
							head.x++;
						} break;
						case 2: {
							setCost(head.x, head.y, height);
							setCost((short)(head.x+1), head.y, height);
							head.y--;
						} break;
						case 3: {
							setCost(head.x, head.y, height);
							setCost(head.x, (short)(head.y+1), height);
							head.x--;
						} break;
					}
				}
			}
			Pools.pointPool.free(head);

			if (!tryPropagate(false, null))
				continue;

			if (path == null)
				return true;

			Array<Region> pending = findComponents(includeHalls, includeRooms, false);
			// Success when fewer regions remain: the old regions are released and the new ones are
			// added to path, which is the caller's list.
			if (pending.size < path.size) {
				undoComponents(path);
				path.addAll(pending);
				return true;
			}
			// Otherwise the new regions are released and restorePending runs before the next
			// direction is tried.
			undoComponents(pending);
			restorePending();
		}

		return false;
	}

	@Override
	protected void runLayout(SaveSlot save, String[] args) {
		// Each flag is true only when its argument is exactly "true".
		boolean includeHalls = args == null || args.length < 1 || !"true".equals(args[0]) ? false : true;
		boolean includeRooms = args == null || args.length < 2 || !"true".equals(args[1]) ? false : true;
		Array<Point> active = new Array<>(false, 0, Point.class);
		IntSet types = new IntSet(solidMask);
		// types keeps only the types found in both solidMask and openMask.
		for (IntSet.IntSetIterator it = types.iterator(); it.hasNext; ) if (!openMask.contains(it.next())) it.remove();
		Array<Region> comps = findComponents(includeHalls, includeRooms, false);
		while (comps.size > 1) {
			comps.shuffle();
			boolean success = false;
			for (Region comp : comps) {
				active.clear();
				collectCandidates(active, comp, types);
				int iterations = 0;
				// At most 1000 tries per region, and a success also ends the loop.
				while (active.size > 0 && iterations < 1000 && !success) {
					int index = this.getRandom().nextInt(active.size);
					Point pt = active.get(index);
					active.removeIndex(index);
					success = tryPlace(pt.x, pt.y, types, comps, includeHalls, includeRooms);
					iterations++;
				}
				// The break must follow a success at once, because tryPlace has changed comps
				// during the iteration.
				if (success)
					break;
			}
			// A full pass without any join ends the loop, even if several regions remain.
			if (!success)
				break;
		}

		if (width > 0 && comps.size > 0) {
			active.clear();
			Region end = comps.get(comps.size-1);
			collectCandidates(active, end, types);
			int count = 0;
			// Extra tunnels from the last region, one per width candidates: 50 candidates with
			// width 10 aim for 5, and tries stop when the candidates run out.
			int target = active.size / width;
			while (count < target && active.size > 0) {
				int index = this.getRandom().nextInt(active.size);
				Point pt = active.get(index);
				active.removeIndex(index);
				if (tryPlace(pt.x, pt.y, types, null, includeHalls, includeRooms))
					count++;
			}
		}
	}
}
