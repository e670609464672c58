/*
 * Base for generators that stamp room layouts onto the grid. populateTiles must run before
 * findTile: it caches the level's tiles that carry a wall or floor type or material.
 * computeDominantTiles stores the floor and wall material indices most common across the grid in
 * primaryTile and secondaryTile. Subclasses pass those indices to findTile to draw a random
 * matching tile. The nested Floorplan holds a width-by-height grid of byte codes parsed from text
 * and can test itself against tiles already present.
 */
package app.dungeon;

import app.game.Level;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntIntMap;

import world.Tile;
import world.TileSet;

import java.util.Arrays;

public abstract class FloorplanGenerator extends WaveSolver {

	protected final Level context;
	private final Array<Tile> tiles;

	/**
	 * Both are -1 until computeDominantTiles runs, and neither is -1 afterwards.
	 */
	protected int primaryTile, secondaryTile;

	public FloorplanGenerator(Level context) {
		this.context = context;
		this.tiles = new Array<>();
		this.primaryTile = -1;
		this.secondaryTile = -1;
	}

	protected void computeDominantTiles() {
		world.Level grid = getGrid();
		IntIntMap floorTiles = new IntIntMap();
		IntIntMap wallTiles = new IntIntMap();
		for (int y = 0; y < grid.getHeight(); y++) {
			for (int x = 0; x < grid.getWidth(); x++) {
				// Cells are read through getTileOrSaved, so tiles already written with
				// setSavedTile are counted along with the grid's own.
				Tile tile = getTileOrSaved((short)x, (short)y);
				int tileIndex = tile.getHousefloorMaterial();
				if (tileIndex >= 0) {
					floorTiles.getAndIncrement(tileIndex, 0, 1);
				}
				tileIndex = tile.getHousewallMaterial();
				if (tileIndex >= 0) {
					wallTiles.getAndIncrement(tileIndex, 0, 1);
				}
			}
		}

		int bestCount = -1;
		primaryTile = -1;
		// The strict comparison keeps the first entry in the map's iteration order on a tie, so
		// counts {4:10, 7:10} pick whichever key the map yields first.
		for (IntIntMap.Entry entry : floorTiles) {
			if (entry.value > bestCount) {
				primaryTile = entry.key;
				bestCount = entry.value;
			}
		}
		bestCount = -1;
		secondaryTile = -1;
		for (IntIntMap.Entry entry : wallTiles) {
			if (entry.value > bestCount) {
				secondaryTile = entry.key;
				bestCount = entry.value;
			}
		}
		// If only one kind of material was found, it fills in for the other; with none found, both
		// fall back to index 0.
		if (primaryTile == -1 && secondaryTile == -1) {
			primaryTile = 0;
			secondaryTile = 0;
		}
		else {
			if (primaryTile == -1) {
				primaryTile = secondaryTile;
			}
			else if (secondaryTile == -1) {
				secondaryTile = primaryTile;
			}
		}
	}

	/**
	 * Type 0 matches floor type 1, and types 1, 2, 3 and 4 match wall types 1, 3, 2 and 4; each
	 * also needs the given material. Any other type matches nothing and so throws.
	 */
	protected Tile findTile(int type, int tileIndex) {
		Array<Tile> valid = new Array<>();
		for (Tile tile : tiles) {
			if (type == 0) {
				if (tile.getHousefloorType() == 1 && tile.getHousefloorMaterial() == tileIndex) {
					valid.add(tile);
				}
			}
			else if (type == 1) {
				if (tile.getHousewallType() == 1 && tile.getHousewallMaterial() == tileIndex) {
					valid.add(tile);
				}
			}
			else if (type == 2) {
				if (tile.getHousewallType() == 3 && tile.getHousewallMaterial() == tileIndex) {
					valid.add(tile);
				}
			}
			else if (type == 3) {
				if (tile.getHousewallType() == 2 && tile.getHousewallMaterial() == tileIndex) {
					valid.add(tile);
				}
			}
			else if (type == 4) {
				if (tile.getHousewallType() == 4 && tile.getHousewallMaterial() == tileIndex) {
					valid.add(tile);
				}
			}
		}
		// This also throws when populateTiles has not run or cached nothing.
		if (valid.isEmpty()) {
			throw new RuntimeException("No suitable tiles found!");
		}
		valid.shuffle();
		return valid.first();
	}

	protected void populateTiles() {
		// The scan runs only while the cache is empty, so repeat calls cost nothing; a tile set
		// with no qualifying tiles is rescanned on each call.
		if (tiles.isEmpty()) {
			TileSet tileSet = context.getTileSet();
			for (int i = 0; i < tileSet.size(); i++) {
				Tile tile = tileSet.getTile(i);
				if (tile.getHousewallType() != 0) {
					tiles.add(tile);
				}
				else if (tile.getHousefloorType() != 0) {
					tiles.add(tile);
				}
				else if (tile.getHousefloorMaterial() != -1 || tile.getHousewallMaterial() != -1) {
					tiles.add(tile);
				}
			}
		}
	}

	// Tile codes: 0 = ' ', 1 = '#', 2 = 'D', 3 = '*' (ignored when fitting)
	protected static class Floorplan {
		public final int width, height;
		public final byte[] tileData;
		public Floorplan(int width, int height) {
			this.width = width;
			this.height = height;
			this.tileData = new byte[width * height];
			Arrays.fill(tileData, (byte)0);
		}
		public Floorplan(int width, int height, String data) {
			this.width = width;
			this.height = height;
			this.tileData = new byte[width * height];
			parse(data);
		}
		/**
		 * Places the plan with its corner at (cx, cy) and skips code 3 cells and world tiles
		 * flagged isGenerate. Code 0 needs floor type 1, code 1 needs wall type 1 or 3, and code 2
		 * needs wall type 2 or 4; the first mismatch returns false.
		 */
		public boolean fitsAt(short cx, short cy, FloorplanGenerator generator) {
			int i = 0;
			for (int y = 0; y < height; y++) {
				short worldY = (short)(cy + y);
				for (int x = 0; x < width; x++, i++) {
					byte tile = tileData[i];
					if (tile == 3) {
						continue;
					}
					Tile world = generator.getTileOrSaved((short)(cx + x), worldY);
					if (world.isGenerate()) {
						continue;
					}
					if (tile == 0) {
						if (world.getHousefloorType() != 1) {
							return false;
						}
					}
					else if (tile == 1) {
						if (world.getHousewallType() != 1 && world.getHousewallType() != 3) {
							return false;
						}
					}
					else if (tile == 2) {
						if (world.getHousewallType() != 2 && world.getHousewallType() != 4) {
							return false;
						}
					}
				}
			}
			return true;
		}
		public byte getTile(int x, int y) {
			return tileData[x + y * width];
		}
		public void setTile(int x, int y, byte tile) {
			tileData[x + y * width] = tile;
		}
		/**
		 * The first width characters become row height - 1, so the text reads top row first with y
		 * growing upward. data needs at least width * height characters or charAt throws, and
		 * extra characters are ignored.
		 */
		public void parse(String data) {

			int i = 0;
			for (int y = height - 1; y >= 0; y--) {
				for (int x = 0; x < width; x++, i++) {
					char c = data.charAt(i);
					if (c == ' ') {
						setTile(x, y, (byte)0);
					}
					else if (c == '#') {
						setTile(x, y, (byte)1);
					}
					else if (c == 'D') {
						setTile(x, y, (byte)2);
					}
					else if (c == '*') {
						setTile(x, y, (byte)3);
					}
					else {
						throw new RuntimeException(
							"Invalid Floorplan tile character \"" + c + "\"!"
						);
					}
				}
			}
		}
		/**
		 * Row 0 is printed first, so lines come out in the reverse of the order parse reads them;
		 * any code other than 0, 1 or 2 prints as '*'.
		 */
		@Override public String toString() {
			StringBuilder buf = new StringBuilder();
			int i = 0;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++, i++) {
					byte p = tileData[i];
					if (p == 0) {
						buf.append(' ');
					}
					else if (p == 1) {
						buf.append('#');
					}
					else if (p == 2) {
						buf.append('D');
					}
					else {
						buf.append('*');
					}
				}
				if (y < height - 1) {
					buf.append('\n');
				}
			}
			return buf.toString();
		}
	}
}
