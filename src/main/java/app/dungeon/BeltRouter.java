package app.dungeon;

import app.core.Direction;
import app.game.Level;
import app.game.SaveSlot;
import geom.Point;
import i0.b_2;
import i0.s_2;
import world.Tile;

/**
 * Places chains of belt templates across the level.
 */
public class BeltRouter extends BaseGenerator {

	private final Level level;
	private final b_2<Point> seeds;
	private final s_2 passable;

	private final b_2<Template> singleEnded;
	private final b_2<Template> startWest;
	private final b_2<Template> startEast;
	private final b_2<Template> startSouth;
	private final b_2<Template> startNorth;
	private final b_2<Template> endWest;
	private final b_2<Template> endEast;
	private final b_2<Template> endSouth;
	private final b_2<Template> endNorth;

	public BeltRouter(Level level) {
		this.level = level;
		seeds = new b_2<>();
		passable = new s_2();

		// tile ids a belt may be placed over
		passable.a(5);
		passable.a(6);
		passable.a(69);
		passable.a(70);
		passable.a(128);

		// size, extra offsets, tile ids, start offset and side, end offset and side
		b_2<Template> templates = new b_2<>();
		templates.c(new Template( new Point(1, 2), null, null, new int[]{107, 43}, null, null, new Point(1, 0), Direction.EAST));
		templates.c(new Template( new Point(1, 2), null, null, new int[]{108, 44}, new Point(-1, 0), Direction.WEST, new Point(1, 0), Direction.EAST));
		templates.c(new Template( new Point(1, 3), new Point(0, -1), null, new int[]{173, 109, 45}, new Point(-1, 1), Direction.WEST, new Point(1, 0), Direction.EAST));
		templates.c(new Template( new Point(1, 3), null, new Point(0, -1), new int[]{174, 110, 46}, new Point(-1, 0), Direction.WEST, new Point(1, 1), Direction.EAST));
		templates.c(new Template( new Point(1, 2), null, null, new int[]{111, 47}, new Point(-1, 0), Direction.WEST, new Point(1, 0), Direction.EAST));
		templates.c(new Template( new Point(1, 2), null, null, new int[]{112, 48}, new Point(-1, 0), Direction.WEST, null, null));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{171}, new Point(1, 0), Direction.EAST, new Point(-1, 0), Direction.WEST));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{172}, new Point(1, 0), Direction.EAST, new Point(-1, 0), Direction.WEST));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{235}, new Point(1, 0), Direction.EAST, null, null));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{236}, null, null, new Point(-1, 0), Direction.WEST));
		templates.c(new Template( new Point(1, 2), null, new Point(0, -1), new int[]{363, 299}, new Point(1, 0), Direction.EAST, new Point(-1, 1), Direction.WEST));
		templates.c(new Template( new Point(1, 2), new Point(0, -1), null, new int[]{364, 300}, new Point(1, 1), Direction.EAST, new Point(-1, 0), Direction.WEST));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{239}, new Point(0, 1), Direction.NORTH, new Point(0, -1), Direction.SOUTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{303}, new Point(0, 1), Direction.NORTH, new Point(0, -1), Direction.SOUTH));
		templates.c(new Template( new Point(2, 1), new Point(-1, 0), null, new int[]{237, 238}, new Point(1, 1), Direction.NORTH, new Point(0, -1), Direction.SOUTH));
		templates.c(new Template( new Point(2, 1), null, new Point(-1, 0), new int[]{301, 302}, new Point(0, 1), Direction.NORTH, new Point(1, -1), Direction.SOUTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{493}, null, null, new Point(0, -1), Direction.SOUTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{557}, new Point(0, 1), Direction.NORTH, null, null));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{240}, new Point(0, -1), Direction.SOUTH, new Point(0, 1), Direction.NORTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{304}, new Point(0, -1), Direction.SOUTH, new Point(0, 1), Direction.NORTH));
		templates.c(new Template( new Point(2, 1), new Point(-1, 0), null, new int[]{365, 366}, new Point(1, -1), Direction.SOUTH, new Point(0, 1), Direction.NORTH));
		templates.c(new Template( new Point(2, 1), null, new Point(-1, 0), new int[]{429, 430}, new Point(0, -1), Direction.SOUTH, new Point(1, 1), Direction.NORTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{494}, new Point(0, -1), Direction.SOUTH, null, null));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{558}, null, null, new Point(0, 1), Direction.NORTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{175}, new Point(1, 0), Direction.EAST, new Point(0, -1), Direction.SOUTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{176}, new Point(0, -1), Direction.SOUTH, new Point(-1, 0), Direction.WEST));
		templates.c(new Template( new Point(1, 2), new Point(0, -1), null, new int[]{431, 367}, new Point(0, 2), Direction.NORTH, new Point(1, 0), Direction.EAST));
		templates.c(new Template( new Point(1, 2), null, null, new int[]{432, 368}, new Point(-1, 0), Direction.WEST, new Point(0, 2), Direction.NORTH));
		templates.c(new Template( new Point(1, 2), null, null, new int[]{559, 495}, new Point(0, -1), Direction.SOUTH, new Point(1, 0), Direction.EAST));
		templates.c(new Template( new Point(1, 2), null, null, new int[]{560, 496}, new Point(-1, 0), Direction.WEST, new Point(0, -1), Direction.SOUTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{623}, new Point(1, 0), Direction.EAST, new Point(0, 1), Direction.NORTH));
		templates.c(new Template( new Point(1, 1), null, null, new int[]{624}, new Point(0, 1), Direction.NORTH, new Point(-1, 0), Direction.WEST));

		// add double-ended templates twice more so they are picked more often
		int count = templates.b;
		for (int i = 0; i < count; i++) {
			Template t = templates.get(i);
			// Each double-ended template ends up three times in the side lists, while single-ended
			// ones appear once. A list with two double-ended entries and one single-ended entry
			// holds six to one, so continuing a chain is favoured over closing it.
			if (t.startSide != null && t.endSide != null) {
				templates.c(t);
				templates.c(t);
			}
		}
		// templates with an open side, used to begin a belt
		singleEnded = new b_2<>();
		// The duplicates never reach this list, because it only takes templates with a null side.
		for (Template t : templates) {
			if (t.startSide == null || t.endSide == null) singleEnded.c(t);
		}

		// templates grouped by the side they start or end on
		startWest = new b_2<>();
		for (Template t : templates) if (t.startSide == Direction.WEST) startWest.c(t);
		startEast = new b_2<>();
		for (Template t : templates) if (t.startSide == Direction.EAST) startEast.c(t);
		startSouth = new b_2<>();
		for (Template t : templates) if (t.startSide == Direction.SOUTH) startSouth.c(t);
		startNorth = new b_2<>();
		for (Template t : templates) if (t.startSide == Direction.NORTH) startNorth.c(t);
		endWest = new b_2<>();
		for (Template t : templates) if (t.endSide == Direction.WEST) endWest.c(t);
		endEast = new b_2<>();
		for (Template t : templates) if (t.endSide == Direction.EAST) endEast.c(t);
		endSouth = new b_2<>();
		for (Template t : templates) if (t.endSide == Direction.SOUTH) endSouth.c(t);
		endNorth = new b_2<>();
		for (Template t : templates) if (t.endSide == Direction.NORTH) endNorth.c(t);
	}

	/*
	Checks that the template fits at pos, writing its tiles while checking.
	 */
	private boolean canPlace(Template template, Point pos) {
		// The type check runs one cell past the far x and y edges (<=), while the tile loop below
		// stops at size. A belt piece therefore also needs a free, typeless or type-2 cell beside
		// it on those sides.
		for (short y = 0; y <= template.size.y; y++) {
			for (short x = 0; x <= template.size.x; x++) {
				int id = findTypeAt((short)(pos.x + x), (short)(pos.y + y));

				// only cells of type 2 or without a type may be covered
				if (id != 2 && id >= 0)
					return false;
			}
		}

		// tileIds is read row by row, y outer and x inner, so its length must equal size.x *
		// size.y. For example, size (1, 3) takes three ids.
		int i = 0;
		for (int y = 0; y < template.size.y; y++) {
			for (int x = 0; x < template.size.x; x++) {
				Tile tile = getTileOrSaved((short)(pos.x + x), (short)(pos.y + y));
				if (!passable.g(tile.getTileId()))
					return false;
				// A false return can leave earlier cells of this template already set. When the
				// belt fails, runLayout discards them through clearSaved.
				setSavedTile((short)(pos.x + x), (short)(pos.y + y), level.getTileset().getTile(template.tileIds[i]));
				i++;
			}
		}

		return true;
	}

	private Point findStart(Point size) {
		// Samples up to 100 seeds with the same two checks as canPlace but writes nothing. A null
		// result ends runLayout's attempt loop early.
		for (int tries = 0; tries < 100; tries++) {
			Point sample = seeds.u();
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
						if (!passable.g(tile.getTileId())) {
							hit = false;
							break;
						}
					}
				}

				if (hit) return sample;
			}
		}

		return null;
	}

	private void resetSeeds() {
		seeds.clear();
		seeds.j(getCellArray());
	}

	@Override
	protected void runLayout(SaveSlot save, String[] seedArgs) {
		resetSeeds();
		b_2<Region> regions = findComponents(false, false, false);
		// Region count before any belt is placed. A belt is compared against this baseline, not
		// against the count after earlier belts.
		int pre = regions.b;
		undoComponents(regions);

		// One attempt per 25 cells, so 500 cells give 20 attempts.
		int attempts = getCellCount() / 25;
		for (int i = 0; i < attempts; i++) {
			// Every chain begins on a piece with an open side, so it can only grow away from that
			// side.
			Template template = singleEnded.u();
			Point pos = findStart(template.size);
			if (pos == null) break; // failed to find start, done

			pos = p1.a_2.a.i(pos);
			// A piece that has an end side grows through end offsets. A piece with only a start
			// side grows backwards through start offsets. The direction stays fixed for the whole
			// chain.
			boolean end = false;
			if (template.endSide != null)
				end = true;

			onReset();
			int tag = 1;

			boolean close = false;
			// Each pass places one piece. If a piece does not fit, the chain stops with close
			// still false, and the whole belt is discarded.
			while (canPlace(template, pos)) {
				// Reaching a piece with no side in the growth direction closes the belt.
				if (end && template.endSide == null) {
					close = true;
					break;
				} else if (!end && template.startSide == null) {
					close = true;
					break;
				}

				if (end)
					pos.add(template.endOffset);
				else
					pos.add(template.startOffset);
				tag++;

				// The next piece must join on the opposite side, such as an east end followed by a
				// west start. extraA corrects the anchor when growing forward, and extraB when
				// growing backward.
				if (end && template.endSide == Direction.EAST) {
					template = startWest.u();
					if (template.extraA != null)
						pos.add(template.extraA);
				} else if (!end && template.startSide == Direction.WEST) {
					template = endEast.u();
					if (template.extraB != null)
						pos.add(template.extraB);
				} else if (end && template.endSide == Direction.WEST) {
					template = startEast.u();
					if (template.extraA != null)
						pos.add(template.extraA);
				} else if (!end && template.startSide == Direction.EAST) {
					template = endWest.u();
					if (template.extraB != null)
						pos.add(template.extraB);
				} else if (end && template.endSide == Direction.SOUTH) {
					template = startNorth.u();
					if (template.extraA != null)
						pos.add(template.extraA);
				} else if (!end && template.startSide == Direction.NORTH) {
					template = endSouth.u();
					if (template.extraB != null)
						pos.add(template.extraB);
				} else if (end && template.endSide == Direction.NORTH) {
					template = startSouth.u();
					if (template.extraA != null)
						pos.add(template.extraA);
				} else if (!end && template.startSide == Direction.SOUTH) {
					template = endNorth.u();
					if (template.extraB != null)
						pos.add(template.extraB);
				}
			}

			// keep only belts that were closed off and are long enough
			if (close && tag >= 12) {
				if (tryPropagate(false, null)) {
					regions = findComponents(false, false, false);
					// If the belt leaves more regions than existed before any belt, restorePending
					// is called.
					if (regions.b > pre) {
						restorePending();
					}
					undoComponents(regions);
				}
				p1.a_2.a.b(pos);
				continue;
			}

			clearSaved();
			p1.a_2.a.b(pos);
		}
	}

	/**
	 * One belt piece. size is in cells. A start or end offset moves pos to the next piece's
	 * anchor. A null side means the belt closes there, and offset and side are null together.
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
