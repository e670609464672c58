/*
 * Fills the generated region with a room interior by stretching fixed text templates to the grid's
 * size. runLayout caches tiles, builds the templates and picks the dominant materials. addVariants
 * then expands each template through distribute and transformTemplate into every stretched plan of
 * grid size, keeping only those isValid accepts against tiles already present. placeTiles writes
 * one random survivor, which is then propagated; when none survives, assignWallTiles outlines the
 * cells from their void neighbours instead.
 */
package app.dungeon;

import app.game.Level;
import app.game.SaveSlot;
import app.pool.Pools;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import geom.Point;

import world.Tile;

public class RoomGenerator extends FloorplanGenerator {

	private static class RoomTemplate {
		public final Floorplan floorplan;
		/**
		 * horizontalDoors lists template columns and verticalDoors template rows that may be
		 * repeated to widen or heighten the plan; the add methods keep both sorted ascending.
		 */
		public final IntArray horizontalDoors;
		public final IntArray verticalDoors;
		public RoomTemplate(int width, int height) {
			this.floorplan = new Floorplan(width, height);
			this.horizontalDoors = new IntArray();
			this.verticalDoors = new IntArray();
		}
		public void addHorizontalDoor(int x) {
			horizontalDoors.add(x);
			horizontalDoors.sort();
		}
		public void addVerticalDoor(int y) {
			verticalDoors.add(y);
			verticalDoors.sort();
		}
		/**
		 * Flips the plan left to right. Stretchable column x becomes width - 1 - x, so column 3 of
		 * a 6-wide plan becomes 2, and walking the list backwards keeps the result ascending. Rows
		 * are unchanged.
		 */
		public RoomTemplate mirror() {
			RoomTemplate mirrored = new RoomTemplate(floorplan.width, floorplan.height);
			for (int y = 0; y < floorplan.height; y++) {
				for (int x = 0; x < floorplan.width; x++) {
					mirrored.floorplan.setTile(x, y, floorplan.getTile(floorplan.width - x - 1, y));
				}
			}
			for (int i = horizontalDoors.size - 1; i >= 0; i--) {
				mirrored.horizontalDoors.add(floorplan.width - horizontalDoors.get(i) - 1);
			}
			mirrored.verticalDoors.addAll(verticalDoors);
			return mirrored;
		}
		public Floorplan getFloorplan() {
			return floorplan;
		}
	}

	private final Array<RoomTemplate> templates;

	public RoomGenerator(Level context) {
		super(context);
		this.templates = new Array<>();
		setOptimizing(true);
	}

	/**
	 * Writes a plan of grid size into the saved tiles for cells inside the region, turning each
	 * connected run of 'D' cells into a single door tile.
	 */
	private void placeTiles(Floorplan floorplan, int primaryTile, int secondaryTile) {

		Point cs = Pools.pointPool.obtain();
		Array<Array<Point>> doorGroups = new Array<>();
		// Each 'D' cell starts as its own group; the point is copied because cs is reused as the
		// loop cursor.
		for (cs.y = 0; cs.y < floorplan.height; cs.y++) {
			for (cs.x = 0; cs.x < floorplan.width; cs.x++) {
				if (floorplan.getTile(cs.x, cs.y) == 2) {
					Array<Point> group = new Array<>();
					group.add(Pools.pointPool.copy(cs));
					doorGroups.add(group);
				}
			}
		}
		// Merge door groups that touch each other
		for (int i = 0; i < doorGroups.size; ) {
			Array<Point> group = doorGroups.get(i);
			boolean removedOther = false;
			// Two groups merge when touches returns 1 for any pair of their points. After a merge,
			// the same i is examined again without advancing, so chains join transitively: D cells
			// at x = 1, 2, 3 end up in one group.
			for (int n = i + 1; n < doorGroups.size; n++) {
				Array<Point> other = doorGroups.get(n);
				boolean foundAdjacentDoor = false;
				for (int a = 0; a < group.size && !foundAdjacentDoor; a++) {
					Point ac = group.get(a);
					for (int b = 0; b < other.size; b++) {
						Point bc = other.get(b);
						if (ac.touches(bc) == 1) {
							foundAdjacentDoor = true;
							break;
						}
					}
				}
				if (foundAdjacentDoor) {
					group.addAll(other);
					doorGroups.removeIndex(n);
					removedOther = true;
					break;
				}
			}
			if (!removedOther) {
				i++;
			}
		}
		// Drop door groups that are on or next to an existing door wall
		for (int i = 0; i < doorGroups.size; ) {
			Array<Point> group = doorGroups.get(i);
			boolean removedDoor = false;
			// The group is dropped if any of its cells, or any of their four in-plan neighbours,
			// already holds wall type 2 or 4 in the world.
			for (Point dp : group) {
				Tile tile = getTileOrSaved(dp.x, dp.y);
				if (tile.getHousewallType() == 2 || tile.getHousewallType() == 4) {
					removedDoor = true;
					break;
				}
				if (dp.y < floorplan.height - 1) {
					Tile top = getTileOrSaved(dp.x, (short)(dp.y + 1));
					if (top.getHousewallType() == 2 || top.getHousewallType() == 4) {
						removedDoor = true;
						break;
					}
				}
				if (dp.y > 0) {
					Tile top = getTileOrSaved(dp.x, (short)(dp.y - 1));
					if (top.getHousewallType() == 2 || top.getHousewallType() == 4) {
						removedDoor = true;
						break;
					}
				}
				if (dp.x < floorplan.width - 1) {
					Tile top = getTileOrSaved((short)(dp.x + 1), dp.y);
					if (top.getHousewallType() == 2 || top.getHousewallType() == 4) {
						removedDoor = true;
						break;
					}
				}
				if (dp.x > 0) {
					Tile top = getTileOrSaved((short)(dp.x - 1), dp.y);
					if (top.getHousewallType() == 2 || top.getHousewallType() == 4) {
						removedDoor = true;
						break;
					}
				}
			}
			if (removedDoor) {
				doorGroups.removeIndex(i);
				continue;
			}
			i++;
		}

		// Cells outside isInCells keep their current tiles. Code 0 becomes primary-material floor.
		// A '#' or 'D' cell on row 0, or with code 0 at y - 1, becomes wall type 3; any other
		// becomes wall type 1. Door cells are walled here first and replaced below.
		for (cs.y = 0; cs.y < floorplan.height; cs.y++) {
			for (cs.x = 0; cs.x < floorplan.width; cs.x++) {
				if (!isInCells(cs)) {
					continue;
				}
				if (floorplan.getTile(cs.x, cs.y) == 0) {
					setSavedTile(cs.x, cs.y, findTile(0, primaryTile));
				}
				else if (cs.y == 0) {
					setSavedTile(cs.x, cs.y, findTile(2, secondaryTile));
				}
				else if (floorplan.getTile(cs.x, cs.y - 1) == 0) {
					setSavedTile(cs.x, cs.y, findTile(2, secondaryTile));
				}
				else {
					setSavedTile(cs.x, cs.y, findTile(1, secondaryTile));
				}
			}
		}

		// One door per group
		for (Array<Point> group : doorGroups) {
			// Shuffling makes the choice random: only the first cell of the group inside the
			// region is replaced. It becomes wall type 4 on row 0 or with floor at y - 1, and wall
			// type 2 otherwise. A group with no cell in the region leaves no door.
			group.shuffle();
			for (Point dp : group) {
				if (!isInCells(dp)) {
					continue;
				}
				if (dp.y == 0) {
					setSavedTile(dp.x, dp.y, findTile(4, secondaryTile));
					break;
				}
				if (floorplan.getTile(dp.x, dp.y - 1) == 0) {
					setSavedTile(dp.x, dp.y, findTile(4, secondaryTile));
				}
				else {
					setSavedTile(dp.x, dp.y, findTile(3, secondaryTile));
				}
				break;
			}
		}
	}

	/**
	 * Tiles flagged isGenerate are skipped. Wall types 3 and 5 need '#' with code 0 at y - 1, and
	 * wall type 1 needs '#' without it. Wall type 4 needs 'D', or any non-floor code on the first
	 * or last row, with code 0 at y - 1 and y + 1. Wall type 2 needs 'D', or non-floor on the side
	 * columns, with code 0 at x - 1 and x + 1 and not at y - 1. Any other tile needs a nonzero
	 * floor type and code 0.
	 */
	private boolean isValid(Floorplan floorplan) {
		getGrid();
		for (int y = 0; y < floorplan.height; y++) {
			for (int x = 0; x < floorplan.width; x++) {
				Tile tile = getTileOrSaved((short)x, (short)y);
				byte t = floorplan.getTile(x, y);
				if (tile.isGenerate()) {
					continue;
				}
				if (tile.getHousewallType() == 3 || tile.getHousewallType() == 5) {
					if (t != 1) {
						return false;
					}
					if (y > 0 && floorplan.getTile(x, y - 1) != 0) {
						return false;
					}
				}
				else if (tile.getHousewallType() == 1) {
					if (t != 1) {
						return false;
					}
					if (y > 0 && floorplan.getTile(x, y - 1) == 0) {
						return false;
					}
				}
				else if (tile.getHousewallType() == 4) {
					if (y == 0 || y == floorplan.height - 1) {
						if (t == 0) {
							return false;
						}
					}
					else {
						if (t != 2) {
							return false;
						}
					}
					if (y > 0 && floorplan.getTile(x, y - 1) != 0) {
						return false;
					}
					if (y < floorplan.height - 1 && floorplan.getTile(x, y + 1) != 0) {
						return false;
					}
				}
				else if (tile.getHousewallType() == 2) {
					if (x == 0 || x == floorplan.width - 1) {
						if (t == 0) {
							return false;
						}
					}
					else {
						if (t != 2) {
							return false;
						}
					}
					if (x > 0 && floorplan.getTile(x - 1, y) != 0) {
						return false;
					}
					if (x < floorplan.width - 1 && floorplan.getTile(x + 1, y) != 0) {
						return false;
					}
					if (y > 0 && floorplan.getTile(x, y - 1) == 0) {
						return false;
					}
				}
				else if (tile.getHousefloorType() == 0 || t != 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Template column i is repeated horizontalDoorPositions.get(i) + 1 times, with missing keys
	 * counting as 0; rows work the same way. For example, the 5-wide template with {2:4} maps
	 * columns to 0,1,2,2,2,2,2,3,4, giving a 9-wide plan. The extras must add up to at least the
	 * grid size minus the template size, as distribute ensures, or get runs past the end of the
	 * index map.
	 */
	private Floorplan transformTemplate(RoomTemplate template, IntIntMap horizontalDoorPositions, IntIntMap verticalDoorPositions) {

		short tx = getGrid().getWidth();
		short ty = getGrid().getHeight();
		IntArray horizontalIndexMap = new IntArray();
		IntArray verticalIndexMap = new IntArray();
		for (int i = 0; i < template.floorplan.width; i++) {
			int d = horizontalDoorPositions.get(i, 0) + 1;
			for (int k = 0; k < d; k++) {
				horizontalIndexMap.add(i);
			}
		}
		for (int i = 0; i < template.floorplan.height; i++) {
			int d = verticalDoorPositions.get(i, 0) + 1;
			for (int k = 0; k < d; k++) {
				verticalIndexMap.add(i);
			}
		}

		Floorplan transformed = new Floorplan(tx, ty);
		for (int y = 0; y < ty; y++) {
			int mappedY = verticalIndexMap.get(y);
			for (int x = 0; x < tx; x++) {
				int mappedX = horizontalIndexMap.get(x);
				transformed.setTile(x, y, template.floorplan.getTile(mappedX, mappedY));
			}
		}
		return transformed;
	}

	private void addVariants(Array<Floorplan> floorplans, RoomTemplate template) {
		// Only plans appended by this call are filtered; entries added earlier stay untouched.
		int o = floorplans.size;
		addTransforms(floorplans, template);
		int tx = o;
		while (tx < floorplans.size) {
			Floorplan floorplan = floorplans.get(tx);
			if (!isValid(floorplan)) {
				floorplans.removeIndex(tx);
			}
			else {
				tx++;
			}
		}
	}

	private void addTransforms(Array<Floorplan> floorplans, RoomTemplate template) {
		// tx and ty are the columns and rows to add; a template larger than the grid contributes
		// no plans.
		int tx = getGrid().getWidth() - template.getFloorplan().width;
		int ty = getGrid().getHeight() - template.getFloorplan().height;
		if (tx < 0 || ty < 0) {
			return;
		}
		Array<IntIntMap> horizontalDoorPositions = new Array<>();
		distribute(horizontalDoorPositions, template.horizontalDoors, tx, null);
		Array<IntIntMap> verticalDoorPositions = new Array<>();
		distribute(verticalDoorPositions, template.verticalDoors, ty, null);
		// Every horizontal split is paired with every vertical split. For the 5x7 template on a
		// 9x10 grid, that gives 1 horizontal and 4 vertical splits, so 4 plans.
		for (int xi = 0; xi < horizontalDoorPositions.size; xi++) {
			IntIntMap xp = horizontalDoorPositions.get(xi);
			for (int yi = 0; yi < verticalDoorPositions.size; yi++) {
				IntIntMap yp = verticalDoorPositions.get(yi);
				Floorplan floorplan = transformTemplate(template, xp, yp);
				floorplans.add(floorplan);
			}
		}
	}

	// Splits the remaining cells among the door positions in every possible way
	private void distribute(Array<IntIntMap> result, IntArray doorPositionIndices, int remaining, IntIntMap map) {
		// With one index left, it takes everything that remains; otherwise the first index takes
		// each amount from 0 to remaining and the rest recurse. Two indices sharing 3 give (0,3),
		// (1,2), (2,1) and (3,0). Each map is copied so branches stay independent. At least one
		// index is needed, since first() is read.
		if (doorPositionIndices.size == 1) {
			IntIntMap doors;
			if (map != null) {
				doors = new IntIntMap(map);
			}
			else {
				doors = new IntIntMap();
			}
			doors.put(doorPositionIndices.first(), remaining);
			result.add(doors);
			return;
		}
		for (int i = 0; i <= remaining; i++) {
			IntIntMap doors;
			if (map != null) {
				doors = new IntIntMap(map);
			}
			else {
				doors = new IntIntMap();
			}
			doors.put(doorPositionIndices.first(), i);
			IntArray indices = new IntArray();
			for (int j = 1; j < doorPositionIndices.size; j++) {
				indices.add(doorPositionIndices.get(j));
			}
			distribute(result, indices, remaining - i, doors);
		}
	}

	private void initTemplates() {
		// Templates are built only once. The second template is also added mirrored, giving four
		// in all.
		if (templates.isEmpty()) {
			RoomTemplate template = new RoomTemplate(5, 7);
			template.getFloorplan().parse(
				"#####" +
				"#   #" +
				"#   #" +
				"##D##" +
				"#   #" +
				"#   #" +
				"#####"
			);
			template.addHorizontalDoor(2);
			template.addVerticalDoor(1);
			template.addVerticalDoor(4);
			templates.add(template);
			template = new RoomTemplate(6, 10);
			template.getFloorplan().parse(
				"######" +
				"#    #" +
				"#    #" +
				"#D####" +
				"# D  #" +
				"# D  #" +
				"#D####" +
				"#    #" +
				"#    #" +
				"######"
			);
			template.addHorizontalDoor(3);
			template.addVerticalDoor(1);
			template.addVerticalDoor(4);
			template.addVerticalDoor(7);
			templates.add(template);
			templates.add(template.mirror());
			template = new RoomTemplate(7, 7);
			template.getFloorplan().parse(
				"#######" +
				"#  #  #" +
				"#  #  #" +
				"##D#D##" +
				"#     #" +
				"#     #" +
				"#######"
			);
			template.addHorizontalDoor(2);
			template.addHorizontalDoor(4);
			template.addVerticalDoor(2);
			template.addVerticalDoor(4);
			templates.add(template);
		}
	}

	/**
	 * Each region cell checks its eight neighbours, with off-grid positions counting as void. A
	 * void at y - 1 gives wall type 3. Otherwise, a void at either side or either y - 1 diagonal
	 * gives wall type 1. Otherwise, a void at y + 1 or its diagonals gives wall type 3. A cell
	 * with no void neighbour becomes primary-material floor, and the first matching check decides.
	 */
	private void assignWallTiles() {

		world.Level grid = getGrid();
		for (Point p : getCells()) {
			Tile bot = null;
			if (p.y < grid.getHeight() - 1) {
				bot = getTileOrSaved(p.x, (short)(p.y + 1));
			}
			Tile botRight = null;
			if (p.x < grid.getWidth() - 1 && p.y < grid.getHeight() - 1) {
				botRight = getTileOrSaved((short)(p.x + 1), (short)(p.y + 1));
			}
			Tile right = null;
			if (p.x < grid.getWidth() - 1) {
				right = getTileOrSaved((short)(p.x + 1), p.y);
			}
			Tile topRight = null;
			if (p.x < grid.getWidth() - 1 && p.y > 0) {
				topRight = getTileOrSaved((short)(p.x + 1), (short)(p.y - 1));
			}
			Tile top = null;
			if (p.y > 0) {
				top = getTileOrSaved(p.x, (short)(p.y - 1));
			}
			Tile topLeft = null;
			if (p.x > 0 && p.y > 0) {
				topLeft = getTileOrSaved((short)(p.x - 1), (short)(p.y - 1));
			}
			Tile left = null;
			if (p.x > 0) {
				left = getTileOrSaved((short)(p.x - 1), p.y);
			}
			Tile botLeft = null;
			if (p.x > 0 && p.y < grid.getHeight() - 1) {
				botLeft = getTileOrSaved((short)(p.x - 1), (short)(p.y + 1));
			}
			if (top == null || top.isVoid()) {
				setSavedTile(p.x, p.y, findTile(2, secondaryTile));
			}
			else if (right == null || right.isVoid()) {
				setSavedTile(p.x, p.y, findTile(1, secondaryTile));
			}
			else if (left == null || left.isVoid()) {
				setSavedTile(p.x, p.y, findTile(1, secondaryTile));
			}
			else if (topRight == null || topRight.isVoid()) {
				setSavedTile(p.x, p.y, findTile(1, secondaryTile));
			}
			else if (topLeft == null || topLeft.isVoid()) {
				setSavedTile(p.x, p.y, findTile(1, secondaryTile));
			}
			else if (bot == null || bot.isVoid()) {
				setSavedTile(p.x, p.y, findTile(2, secondaryTile));
			}
			else if (botRight == null || botRight.isVoid()) {
				setSavedTile(p.x, p.y, findTile(2, secondaryTile));
			}
			else if (botLeft == null || botLeft.isVoid()) {
				setSavedTile(p.x, p.y, findTile(2, secondaryTile));
			}
			else {
				setSavedTile(p.x, p.y, findTile(0, primaryTile));
			}
		}
		tryPropagate(false, null);
	}

	@Override protected void runLayout(SaveSlot override, String[] args) {
		// The order is needed: findTile reads the tile cache, and both placing paths use the
		// material indices set by computeDominantTiles.
		populateTiles();
		initTemplates();
		computeDominantTiles();
		Array<Floorplan> floorplans = new Array<>();
		for (RoomTemplate template : templates) {
			addVariants(floorplans, template);
		}
		if (floorplans.isEmpty()) {
			assignWallTiles();
			return;
		}
		floorplans.shuffle();
		placeTiles(floorplans.random(), primaryTile, secondaryTile);
		// If propagation fails after the plan is placed, generation aborts with an exception.
		if (!tryPropagate(false, null)) {
			throw new RuntimeException("Unable to generate room interior!");
		}
	}
}
