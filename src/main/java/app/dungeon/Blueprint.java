/*
 * Places weighted prefab layers onto a generated level. addLayer stores each layer's tile grid
 * together with a corner-terrain mask, and computes the mask from the tiles when none is given.
 * runLayout repeatedly picks a layer by weight and a random anchor cell. It checks the covered
 * cells' corner terrain against the mask, writes the layer's tiles and hands them to tryPropagate.
 * Accepted placements may roll loot into container tiles. Layers must be added before runLayout,
 * because its weighted pick needs a positive total weight.
 */
package app.dungeon;

import app.game.Level;
import app.game.SaveSlot;
import geom.Point;
import game.world.LootTables;
import com.badlogic.gdx.utils.Array;
import world.ItemStack;
import world.Tile;

import java.util.Arrays;

public class Blueprint extends WaveSolver {

	/**
	 * One layer: its selection weight, its size in cells, a (width+1) by (height+1) corner-terrain
	 * mask in tileIds, and the grid, whose entries are tile ids minus one, with negative entries
	 * meaning no tile.
	 */
	private class Template {
		public final int weight;
		public final short width, height;
		public final int[] tileIds;
		public final int[] grid;

		public Template(int weight, short width, short height, int[] tiles, int[] grid) {
			this.weight = weight;
			this.width = width;
			this.height = height;
			this.tileIds = tiles;
			this.grid = grid;
		}

		// corner terrain; y counts from the top row
		public int tileAt(short x, short y) {
			// Mask rows are stored bottom-up, so y is flipped: with width 2 and height 2,
			// tileAt(0,0) reads index 2*3+0 = 6, the first entry of the last row. y may equal
			// height to reach the lowest corner row, and the modulo wraps larger indexes.
			int pos = (height - y) * (width+1) + x;
			return tileIds[pos%tileIds.length];
		}
	}

	private final Level level;
	private final boolean optimize;
	private final int probability;
	private final String lootTable;
	private final float lootChance;
	private final Array<Template> templates;
	/**
	 * Sum of all template weights; runLayout draws from 0 up to this value.
	 */
	private int weight;

	public Blueprint(Level level, int probability, boolean optimize, String lootTable, float lootChance) {
		this.level = level;
		this.probability = probability;
		this.optimize = optimize;
		this.lootTable = lootTable;
		this.lootChance = lootChance;
		if (optimize)
			setOptimizing(true);
		this.templates = new Array<Template>(false, 0, Template.class);
	}

	/**
	 * map holds one tile id minus one per cell, row by row; when tiles is null the corner mask is
	 * computed here, otherwise tiles is used as given.
	 */
	public void addLayer(int weight, int width, int height, int[] tiles, int[] map) {
		if (tiles == null) {
			// derive the corner terrains from the surrounding tiles
			int maskWidth = width+1;
			int maskHeight = height+1;
			int[] corners = new int[maskWidth*maskHeight];
			Arrays.fill(corners, 0);
			// First pass marks interior corners whose four surrounding cells all hold a tile as
			// -1, so the layer puts no terrain constraint on them; only corners on the layer's
			// outline or beside its gaps get a terrain.
			for (int y = 1; y < height; y++)
				for (int x = 1; x < width; x++) {
					int tLeftTop = map[(x-1)+(y-1)*width];
					int tRightTop = map[(x-0)+(y-1)*width];
					int tLeftBottom = map[(x-1)+(y-0)*width];
					int tRightBottom = map[(x-0)+(y-0)*width];
					if (tLeftTop >= 0 && tRightTop >= 0 && tLeftBottom >= 0 && tRightBottom >= 0)
						corners[y*maskWidth+x] = -1;
				}

			for (int y = 0; y <= height; y++)
				for (int x = 0; x <= width; x++) {
					int pos = y*maskWidth+x;
					if (corners[pos] == -1)
						continue;
					// Cells outside the layer read as -1, so border corners only see the tiles
					// inside it.
					int tLeftTop = x > 0 && y > 0 ? map[(x-1)+(y-1)*width] : -1;
					int tRightTop = x < width && y > 0 ? map[(x-0)+(y-1)*width] : -1;
					int tLeftBottom = x > 0 && y < height ? map[(x-1)+(y-0)*width] : -1;
					int tRightBottom = x < width && y < height ? map[(x-0)+(y-0)*width] : -1;
					int tile = -1;
					// The post-increment tests the stored value, then turns it into the real tile
					// id (stored 4 becomes id 5) before the lookup. Each neighbour supplies the
					// corner of its own tile that touches this mask point, and a second
					// non-negative terrain that differs from the first throws.
					if ((tLeftTop++) >= 0) {
						tile = level.getTileSet().getTileFromId(tLeftTop).getTerrain((short)1);
					}
					if ((tRightTop++) >= 0) {
						int check = level.getTileSet().getTileFromId(tRightTop).getTerrain((short)2);
						if (check >= 0)
							if (tile >= 0 && check != tile)
								throw new RuntimeException("Differenting terraintypes!");
							else
								tile = check;
					}
					if ((tLeftBottom++) >= 0) {
						int check = level.getTileSet().getTileFromId(tLeftBottom).getTerrain((short)0);
						if (check >= 0)
							if (tile >= 0 && check != tile)
								throw new RuntimeException("Differenting terraintypes!");
							else
								tile = check;
					}
					if ((tRightBottom++) >= 0) {
						int check = level.getTileSet().getTileFromId(tRightBottom).getTerrain((short)3);
						if (check >= 0)
							if (tile >= 0 && check != tile)
								throw new RuntimeException("Differenting terraintypes!");
							else
								tile = check;
					}
					corners[pos] = tile;
				}
			tiles = corners;
		}
		Template template = new Template(weight, (short)width, (short)height, tiles, map);
		templates.add(template);
		// Zero-weight layers still count here, but runLayout can never pick them.
		this.weight += weight;
	}

	/**
	 * Appends the other blueprint's Template objects and adds its weight, so both blueprints then
	 * hold the same templates.
	 */
	public void mergeFrom(Blueprint other) {
		templates.addAll(other.templates);
		weight += other.weight;
	}

	@Override
	protected void runLayout(SaveSlot save, String[] args) {
		String table = lootTable;
		float chance = lootChance;

		// args[0] overrides the loot table and args[1] the loot chance; a non-numeric args[1]
		// throws NumberFormatException.
		if (args != null) {
			if (args.length >= 1)
				table = args[0];
			if (args.length >= 2)
				chance = Float.parseFloat(args[1]);
		}

		// Region count before any placement, used as the limit in optimize mode; the regions are
		// released right away.
		Array<Region> path = findComponents(true, false, false);
		int initialRegions = path.size;
		undoComponents(path);
		Point pt = new Point();
		Point[] cells = getCellArray();
		// One try per probability cells: 400 cells with probability 20 gives 20 tries; probability
		// must not be zero.
		int tries = cells.length / probability;
		main: for (int count = 0; count < tries; count++) {
			int totalWeight = getRandom().nextInt(weight);
			int index = 0;
			// Weighted pick: with weights 3 and 1, rolls 0 to 2 stay on the first template, and
			// roll 3 subtracts 3 and lands on the second.
			while (totalWeight >= templates.get(index).weight) {
				totalWeight -= templates.get(index).weight;
				index++;
			}
			Template template = templates.get(index);
			Point base = cells[getRandom().nextInt(cells.length)];
			boolean valid = true;
			// Each covered cell must be in the cell set, have positive tile probability and match
			// the mask, where -1 accepts anything. A cell checks its corner 2 against mask point
			// (x, y), and the last column and row also check corners 1, 3 and 0, so the whole mask
			// is compared. The inner break only leaves the row; the outer condition on valid ends
			// the scan.
			for (short y = 0; y < template.height && valid; y++)
				for (short x = 0; x < template.width; x++) {
					pt.x = (short)(base.x + x);
					pt.y = (short)(base.y + y);
					if (!isInCells(pt)) {
						valid = false;
						break;
					}
					Tile source = getGrid().tileAtCoords(pt.x, pt.y);
					if (source.getProbability() <= 0) {
						valid = false;
						break;
					}
					if (source.getTerrain((short)2) != template.tileAt(x, y) && template.tileAt(x, y) != -1) {
						valid = false;
						break;
					}
					if (x == template.width-1 && (source.getTerrain((short)1) != template.tileAt((short)(x+1), y) && template.tileAt((short)(x+1), y) != -1)) {
						valid = false;
						break;
					}
					if (y == template.height-1 && (source.getTerrain((short)3) != template.tileAt(x, (short)(y+1)) && template.tileAt(x, (short)(y+1)) != -1)) {
						valid = false;
						break;
					}
					if (y == template.height-1 && x == template.width-1 && (source.getTerrain((short)0) != template.tileAt((short)(x+1), (short)(y+1)) && template.tileAt((short)(x+1), (short)(y+1)) != -1)) {
						valid = false;
						break;
					}
				}
			if (!valid) continue main;

			onReset();
			for (short y = 0; y < template.height; y++)
				for (short x = 0; x < template.width; x++) {
					// Grid rows are bottom-up, hence height-1-y; a stored -1 gives id 0 and leaves
					// that cell as it is.
					int tileId = template.grid[(template.height-1-y)*template.width + x]+1;
					if (tileId <= 0)
						continue;
					setSavedTile((short)(base.x+x), (short)(base.y+y), level.getTileSet().getTileFromId(tileId));
				}

			if (!tryPropagate(false, null))
				continue;

			// In optimize mode, a placement that leaves more regions than at the start is rolled
			// back through restorePending and gets no loot.
			if (optimize) {
				path = findComponents(true, false, false);
				int regions = path.size;
				if (path.size > initialRegions)
					restorePending();
				undoComponents(path);
				if (regions > initialRegions)
					continue;
			}

			for (short y = 0; y < template.height; y++)
				for (short x = 0; x < template.width; x++) {
					int tileId = template.grid[(template.height-1-y)*template.width + x]+1;
					if (tileId <= 0)
						continue;
					// Each container tile of the placed layer gets one loot roll with the given
					// chance; null rolls add nothing.
					if (level.getTileSet().getTileFromId(tileId).isContainer() && getRandom().nextFloat() < chance) {
						ItemStack item = LootTables.getInstance().rollItem(table, new Point(base.x+x, base.y+y), save);
						if (item != null)
							save.getLevelState().addItem(item);
					}
				}
		}
	}
}
