/*
 * Grows belts across the level by chaining tile templates whose open sides match, then keeps only
 * the belts that close off and are long enough. runLayout drives the work: findStart picks a seed
 * cell, canPlace tests each template and writes its tiles as saved tiles, and the start and end
 * side arrays pick each next link. Every belt starts from a single-ended template and grows away
 * from its one open side until a template without a side in that direction closes it. A kept belt
 * goes through tryPropagate; a rejected one is dropped with clearSaved.
 */
package app.dungeon;

import app.core.Direction;
import app.game.Level;
import app.game.SaveSlot;
import geom.Point;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import world.Tile;

/**
 * Places chains of belt templates across the level.
 */
public class BeltRouter extends WaveSolver {

	/**
	 * Source of tilesets; read only in canPlace to turn template tile ids into tiles.
	 */
	private final Level level;
	/**
	 * Candidate start cells, refilled from getCellArray by resetSeeds at the top of each runLayout
	 * and sampled at random by findStart.
	 */
	private final Array<Point> seeds;
	/**
	 * Tile ids that a template cell may replace; canPlace and findStart reject any footprint cell
	 * whose current or saved tile is not in this set.
	 */
	private final IntSet passable;

	/**
	 * Holds the 8 templates with a null start or end side, each once, so every belt begins with a
	 * template that has one open side.
	 */
	private final Array<Template> singleEnded;
	/**
	 * Each start and end array holds double-ended templates three times, so those are drawn three
	 * times as often as single-ended ones from the same array.
	 */
	private final Array<Template> startWest;
	private final Array<Template> startEast;
	private final Array<Template> startSouth;
	private final Array<Template> startNorth;
	private final Array<Template> endWest;
	private final Array<Template> endEast;
	private final Array<Template> endSouth;
	private final Array<Template> endNorth;

	/**
	 * Builds the template tables once; every array is fixed after this and only read during
	 * layout.
	 */
	public BeltRouter(Level level) {
		this.level = level;
		seeds = new Array<>();
		passable = new IntSet();

		// tile ids a belt may be placed over
		passable.add(5);
		passable.add(6);
		passable.add(69);
		passable.add(70);
		passable.add(128);

		// size, extra offsets, tile ids, start offset and side, end offset and side
		Array<Template> templates = new Array<>();
		// Arguments are size, extraA, extraB, tile ids in row-major order, then startOffset and
		// startSide, then endOffset and endSide; a null side means the belt cannot continue that
		// way.
		templates.add(new Template( new Point(1, 2), null, null, new int[]{107, 43}, null, null, new Point(1, 0), Direction.EAST));
		templates.add(new Template( new Point(1, 2), null, null, new int[]{108, 44}, new Point(-1, 0), Direction.WEST, new Point(1, 0), Direction.EAST));
		// A 1x3 column: canPlace writes 173, 109 and 45 at rows y, y+1 and y+2, and extraA moves
		// the origin up one row when this template follows an east-ending link.
		templates.add(new Template( new Point(1, 3), new Point(0, -1), null, new int[]{173, 109, 45}, new Point(-1, 1), Direction.WEST, new Point(1, 0), Direction.EAST));
		templates.add(new Template( new Point(1, 3), null, new Point(0, -1), new int[]{174, 110, 46}, new Point(-1, 0), Direction.WEST, new Point(1, 1), Direction.EAST));
		templates.add(new Template( new Point(1, 2), null, null, new int[]{111, 47}, new Point(-1, 0), Direction.WEST, new Point(1, 0), Direction.EAST));
		templates.add(new Template( new Point(1, 2), null, null, new int[]{112, 48}, new Point(-1, 0), Direction.WEST, null, null));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{171}, new Point(1, 0), Direction.EAST, new Point(-1, 0), Direction.WEST));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{172}, new Point(1, 0), Direction.EAST, new Point(-1, 0), Direction.WEST));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{235}, new Point(1, 0), Direction.EAST, null, null));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{236}, null, null, new Point(-1, 0), Direction.WEST));
		templates.add(new Template( new Point(1, 2), null, new Point(0, -1), new int[]{363, 299}, new Point(1, 0), Direction.EAST, new Point(-1, 1), Direction.WEST));
		templates.add(new Template( new Point(1, 2), new Point(0, -1), null, new int[]{364, 300}, new Point(1, 1), Direction.EAST, new Point(-1, 0), Direction.WEST));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{239}, new Point(0, 1), Direction.NORTH, new Point(0, -1), Direction.SOUTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{303}, new Point(0, 1), Direction.NORTH, new Point(0, -1), Direction.SOUTH));
		templates.add(new Template( new Point(2, 1), new Point(-1, 0), null, new int[]{237, 238}, new Point(1, 1), Direction.NORTH, new Point(0, -1), Direction.SOUTH));
		templates.add(new Template( new Point(2, 1), null, new Point(-1, 0), new int[]{301, 302}, new Point(0, 1), Direction.NORTH, new Point(1, -1), Direction.SOUTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{493}, null, null, new Point(0, -1), Direction.SOUTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{557}, new Point(0, 1), Direction.NORTH, null, null));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{240}, new Point(0, -1), Direction.SOUTH, new Point(0, 1), Direction.NORTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{304}, new Point(0, -1), Direction.SOUTH, new Point(0, 1), Direction.NORTH));
		templates.add(new Template( new Point(2, 1), new Point(-1, 0), null, new int[]{365, 366}, new Point(1, -1), Direction.SOUTH, new Point(0, 1), Direction.NORTH));
		templates.add(new Template( new Point(2, 1), null, new Point(-1, 0), new int[]{429, 430}, new Point(0, -1), Direction.SOUTH, new Point(1, 1), Direction.NORTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{494}, new Point(0, -1), Direction.SOUTH, null, null));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{558}, null, null, new Point(0, 1), Direction.NORTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{175}, new Point(1, 0), Direction.EAST, new Point(0, -1), Direction.SOUTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{176}, new Point(0, -1), Direction.SOUTH, new Point(-1, 0), Direction.WEST));
		templates.add(new Template( new Point(1, 2), new Point(0, -1), null, new int[]{431, 367}, new Point(0, 2), Direction.NORTH, new Point(1, 0), Direction.EAST));
		templates.add(new Template( new Point(1, 2), null, null, new int[]{432, 368}, new Point(-1, 0), Direction.WEST, new Point(0, 2), Direction.NORTH));
		templates.add(new Template( new Point(1, 2), null, null, new int[]{559, 495}, new Point(0, -1), Direction.SOUTH, new Point(1, 0), Direction.EAST));
		templates.add(new Template( new Point(1, 2), null, null, new int[]{560, 496}, new Point(-1, 0), Direction.WEST, new Point(0, -1), Direction.SOUTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{623}, new Point(1, 0), Direction.EAST, new Point(0, 1), Direction.NORTH));
		templates.add(new Template( new Point(1, 1), null, null, new int[]{624}, new Point(0, 1), Direction.NORTH, new Point(-1, 0), Direction.WEST));

		// add double-ended templates twice more so they are picked more often
		int count = templates.size;
		for (int i = 0; i < count; i++) {
			Template t = templates.get(i);
			if (t.startSide != null && t.endSide != null) {
				templates.add(t);
				templates.add(t);
			}
		}
		// templates with an open side, used to begin a belt
		singleEnded = new Array<>();
		for (Template t : templates) {
			if (t.startSide == null || t.endSide == null) singleEnded.add(t);
		}

		// templates grouped by the side they start or end on
		startWest = new Array<>();
		for (Template t : templates) if (t.startSide == Direction.WEST) startWest.add(t);
		startEast = new Array<>();
		for (Template t : templates) if (t.startSide == Direction.EAST) startEast.add(t);
		startSouth = new Array<>();
		for (Template t : templates) if (t.startSide == Direction.SOUTH) startSouth.add(t);
		startNorth = new Array<>();
		for (Template t : templates) if (t.startSide == Direction.NORTH) startNorth.add(t);
		endWest = new Array<>();
		for (Template t : templates) if (t.endSide == Direction.WEST) endWest.add(t);
		endEast = new Array<>();
		for (Template t : templates) if (t.endSide == Direction.EAST) endEast.add(t);
		endSouth = new Array<>();
		for (Template t : templates) if (t.endSide == Direction.SOUTH) endSouth.add(t);
		endNorth = new Array<>();
		for (Template t : templates) if (t.endSide == Direction.NORTH) endNorth.add(t);
	}

	/*
	Checks that the template fits at pos, writing its tiles while checking.
	 */
	private boolean canPlace(Template template, Point pos) {
		// Tests one cell past the footprint on the right and bottom edges, so a 1x2 template
		// checks a 2x3 block of cell types.
		for (short y = 0; y <= template.size.y; y++) {
			for (short x = 0; x <= template.size.x; x++) {
				int id = findTypeAt((short)(pos.x + x), (short)(pos.y + y));

				// only cells of type 2 or without a type may be covered
				if (id != 2 && id >= 0)
					return false;
			}
		}

		// Index into tileIds, advanced across rows then columns, which matches the row-major order
		// of each template's id array.
		int i = 0;
		for (int y = 0; y < template.size.y; y++) {
			for (int x = 0; x < template.size.x; x++) {
				Tile tile = getTileOrSaved((short)(pos.x + x), (short)(pos.y + y));
				if (!passable.contains(tile.getTileId()))
					return false;
				// Writes happen cell by cell, so a false return can follow partial writes;
				// runLayout discards these with clearSaved when the belt is not kept.
				setSavedTile((short)(pos.x + x), (short)(pos.y + y), level.getTileset().getTile(template.tileIds[i]));
				i++;
			}
		}

		return true;
	}

	/**
	 * Runs the same two tests as canPlace without writing anything, for up to 100 random seeds,
	 * and returns null when none pass.
	 */
	private Point findStart(Point size) {
		for (int tries = 0; tries < 100; tries++) {
			Point sample = seeds.random();
			boolean hit = true;

			for (short y = 0; y <= size.y; y++)
				for (short x = 0; x <= size.x; x++) {
					int id = findTypeAt((short)(sample.x + x), (short)(sample.y + y));
					if (id != 2 && id >= 0) {
						hit = false;
						break;
					}
				}

			if (hit) {
				for (short y = 0; y < size.y; y++) {
					for (short x = 0; x < size.x; x++) {
						Tile tile = getTileOrSaved((short) (sample.x + x), (short) (sample.y + y));
						if (!passable.contains(tile.getTileId())) {
							hit = false;
							break;
						}
					}
				}

				// The returned point is the stored seed itself, which is why runLayout copies it
				// from the pool before moving it.
				if (hit) return sample;
			}
		}

		return null;
	}

	private void resetSeeds() {
		seeds.clear();
		seeds.addAll(getCellArray());
	}

	@Override
	protected void runLayout(SaveSlot save, String[] seedArgs) {
		resetSeeds();
		// The region count before any belt is placed is the baseline that later layouts are
		// compared against.
		Array<Region> regions = findComponents(false, false, false);
		int pre = regions.size;
		undoComponents(regions);

		// One start attempt per 25 cells, so a 1000-cell area gets 40 attempts; a failed findStart
		// ends all remaining attempts early.
		int attempts = getCellCount() / 25;
		for (int i = 0; i < attempts; i++) {
			Template template = singleEnded.random();
			Point pos = findStart(template.size);
			if (pos == null) break; // failed to find start, done

			// Works on a pooled copy, because pos.add below moves the point and must not change
			// the seed stored in seeds; both exits of this iteration free it.
			pos = app.pool.Pools.pointPool.obtainCopy(pos);
			// A start template with only an end side grows the belt along end sides, and one with
			// only a start side grows it along start sides.
			boolean end = false;
			if (template.endSide != null)
				end = true;

			onReset();
			// Counts placed templates: it rises once per continued link, so at closing it equals
			// the total templates in the belt.
			int tag = 1;

			boolean close = false;
			// Ends either when a template fails to fit, leaving close false, or when the placed
			// template closes the belt.
			while (canPlace(template, pos)) {
				if (end && template.endSide == null) {
					close = true;
					break;
				} else if (!end && template.startSide == null) {
					close = true;
					break;
				}

				// Moves from the placed template's origin to the cell where the next link must
				// sit.
				if (end)
					pos.add(template.endOffset);
				else
					pos.add(template.startOffset);
				tag++;

				// Each branch picks a template whose opposite side meets the open side. For
				// example, after an east-ending link the next one must start on the west; if that
				// template has extraA (0,-1), its origin shifts up one row.
				if (end && template.endSide == Direction.EAST) {
					template = startWest.random();
					if (template.extraA != null)
						pos.add(template.extraA);
				} else if (!end && template.startSide == Direction.WEST) {
					template = endEast.random();
					if (template.extraB != null)
						pos.add(template.extraB);
				} else if (end && template.endSide == Direction.WEST) {
					template = startEast.random();
					if (template.extraA != null)
						pos.add(template.extraA);
				} else if (!end && template.startSide == Direction.EAST) {
					template = endWest.random();
					if (template.extraB != null)
						pos.add(template.extraB);
				} else if (end && template.endSide == Direction.SOUTH) {
					template = startNorth.random();
					if (template.extraA != null)
						pos.add(template.extraA);
				} else if (!end && template.startSide == Direction.NORTH) {
					template = endSouth.random();
					if (template.extraB != null)
						pos.add(template.extraB);
				} else if (end && template.endSide == Direction.NORTH) {
					template = startSouth.random();
					if (template.extraA != null)
						pos.add(template.extraA);
				} else if (!end && template.startSide == Direction.SOUTH) {
					template = endNorth.random();
					if (template.extraB != null)
						pos.add(template.extraB);
				}
			}

			// keep only belts that were closed off and are long enough
			if (close && tag >= 12) {
				if (tryPropagate(false, null)) {
					regions = findComponents(false, false, false);
					// restorePending is called when placing the belt raised the region count above
					// the baseline.
					if (regions.size > pre) {
						restorePending();
					}
					undoComponents(regions);
				}
				app.pool.Pools.pointPool.free(pos);
				continue;
			}

			// Discards the saved tiles written for a rejected belt, including those from the
			// template that failed to fit.
			clearSaved();
			app.pool.Pools.pointPool.free(pos);
		}
	}

	/**
	 * One belt piece: size is its footprint in cells, and the offsets are relative to its origin.
	 * extraA shifts the origin when the piece is joined through its start side, and extraB when it
	 * is joined through its end side.
	 */
	private static class Template {
		public final Point size, extraA, extraB;
		public final int[] tileIds;
		public final Point startOffset, endOffset;
		public final Direction startSide, endSide;

		public Template(Point size, Point extraA, Point extraB, int[] tileIds,
				Point startOffset, Direction startSide, Point endOffset, Direction endSide) {
			this.size = size;
			this.extraA = extraA;
			this.extraB = extraB;
			this.tileIds = tileIds;
			this.startOffset = startOffset;
			this.startSide = startSide;
			this.endOffset = endOffset;
			this.endSide = endSide;
		}
	}
}
