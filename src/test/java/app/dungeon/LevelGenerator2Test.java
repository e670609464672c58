package app.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.content.BiomeFeatures;
import app.particle.TileAtlas;
import app.property.TileDefinitions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.maps.tiled.TiledMap;
import java.util.HashSet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;
import world.TestWorld;
import world.Tile;
import world.TileSet;

/**
 * Runs the registered modifiers through LevelGenerator2 on small maps built in code, over the test
 * tile set dungeon/test_tiles.tsx: id 1 is the generate tile, ids 2-33 are every corner mix of
 * the terrain pairs 1/5 and 6/13, ids 34-38 are wooden house floor, walls and doors.
 */
@Timeout(120)
@ExtendWith(TestWorld.Headless.class)
class LevelGenerator2Test {
    private static TileSet tiles;
    private static app.game.Level context;

    @BeforeAll
    static void start() {
        TileDefinitions definitions = new TileDefinitions(Gdx.files.internal("dungeon/test_tiles.tsx"));
        tiles = new TileSet(definitions, new TileAtlas(Gdx.files.internal("dungeon/test_tiles.png")), new AssetManager());
        context = new app.game.Level(null);
        context.setTiles(tiles, null);
        BiomeFeatures.registerBiomeFeatures(context);
    }

    /** The tile whose corners at (x+1,y+1), (x+1,y), (x,y), (x,y+1) are ne, se, sw, nw. */
    private static Tile terrainTile(int ne, int se, int sw, int nw) {
        for (int i = 0; i < tiles.size(); i++) {
            Tile t = tiles.getTile(i);
            if (t.hasTerrain() && t.getTerrain((short) 0) == ne && t.getTerrain((short) 1) == se
                    && t.getTerrain((short) 2) == sw && t.getTerrain((short) 3) == nw)
                return t;
        }
        throw new IllegalArgumentException("no tile " + ne + "," + se + "," + sw + "," + nw);
    }

    /** A map of the given tiles (row y = 0 at the bottom) with the given generate property. */
    private static world.Level map(Tile[][] cells, String generate) {
        TiledMap map = TestWorld.tiledMap(cells[0].length, cells.length, (x, y) -> cells[y][x].getTileId());
        map.getProperties().put("generate", generate);
        return new world.Level(context, map, null, true);
    }

    private static void generate(world.Level grid) {
        LevelGenerator2 generator = new LevelGenerator2(context, grid);
        assertTrue(generator.sumModifierValues() > 0);
        while (!generator.generateStep(null)) {
        }
    }

    private static int terrainAt(Tile tile, int corner) {
        return tile.hasTerrain() ? tile.getTerrain((short) corner) : -1;
    }

    /** Asserts that the tiles meeting at each corner point give it one terrain type. */
    private static void assertNoConflict(world.Level grid) {
        int width = grid.getWidth(), height = grid.getHeight();
        for (int py = 0; py <= height; py++)
            for (int px = 0; px <= width; px++) {
                HashSet<Integer> types = new HashSet<>();
                if (px < width && py < height) types.add(terrainAt(grid.tileAtCoords((short) px, (short) py), 2));
                if (px < width && py > 0) types.add(terrainAt(grid.tileAtCoords((short) px, (short) (py - 1)), 3));
                if (px > 0 && py > 0) types.add(terrainAt(grid.tileAtCoords((short) (px - 1), (short) (py - 1)), 0));
                if (px > 0 && py < height) types.add(terrainAt(grid.tileAtCoords((short) (px - 1), (short) py), 1));
                types.remove(-1);
                assertTrue(types.size() <= 1, "corner (" + px + "," + py + ") has types " + types);
            }
    }

    private static void assertNoGenerateTile(world.Level grid) {
        for (int y = 0; y < grid.getHeight(); y++)
            for (int x = 0; x < grid.getWidth(); x++)
                assertFalse(grid.tileAtCoords((short) x, (short) y).isGenerate(), "generate tile left at " + x + "," + y);
    }

    @Test
    void onlyFillerFillsTheGenerateAreaWithoutConflicts() {
        // Corner points with x <= 4 are rock (5), the rest sand (1); a 5x4 block at the top right,
        // touching the right and top edges, is left to the generator.
        Tile[][] cells = new Tile[8][8];
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) {
                int w = x <= 4 ? 5 : 1, e = x + 1 <= 4 ? 5 : 1;
                cells[y][x] = x >= 3 && y >= 4 ? tiles.getTile(0) : terrainTile(e, e, w, w);
            }
        world.Level grid = map(cells, "only_filler");
        assertNoConflict(grid);
        generate(grid);
        assertNoGenerateTile(grid);
        assertNoConflict(grid);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                for (int c = 0; c < 4; c++) {
                    int t = grid.tileAtCoords((short) x, (short) y).getTerrain((short) c);
                    assertTrue(t == 1 || t == 5, "only the surrounding types are used");
                }

        // A row of generate cells where only the first touches a typed corner: each next cell gets
        // its corners from the one filled before it.
        Tile[][] row = {{terrainTile(1, 1, 1, 1), tiles.getTile(0), tiles.getTile(0), tiles.getTile(0)}};
        world.Level chain = map(row, "only_filler");
        generate(chain);
        assertNoGenerateTile(chain);
        assertNoConflict(chain);
    }

    @Test
    void cavePoolsPutCaveWaterOnCaveFloor() {
        boolean water = false;
        for (int run = 0; run < 5 && !water; run++) {
            // 48x48 cave floor with a 44x44 generate area: the filler makes it floor, then the
            // pools modifier digs pools of cave water (13) into it.
            Tile floor = terrainTile(6, 6, 6, 6);
            Tile[][] cells = new Tile[48][48];
            for (int y = 0; y < 48; y++)
                for (int x = 0; x < 48; x++)
                    cells[y][x] = x >= 2 && x < 46 && y >= 2 && y < 46 ? tiles.getTile(0) : floor;
            world.Level grid = map(cells, "only_filler,cavepools");
            generate(grid);
            assertNoGenerateTile(grid);
            assertNoConflict(grid);
            for (int y = 0; y < 48; y++)
                for (int x = 0; x < 48; x++)
                    for (int c = 0; c < 4; c++) {
                        int t = grid.tileAtCoords((short) x, (short) y).getTerrain((short) c);
                        assertTrue(t == 6 || t == 13);
                        water |= t == 13;
                    }
        }
        assertTrue(water, "no cave pool was dug");
    }

    @Test
    void houseFloorplanBuildsWallsRoomsAndDoors() {
        Tile[][] cells = new Tile[9][7];
        for (Tile[] row : cells)
            java.util.Arrays.fill(row, tiles.getTile(0));
        world.Level grid = map(cells, "housefloorplan");
        generate(grid);
        assertNoGenerateTile(grid);
        int floors = 0, doors = 0;
        for (int y = 0; y < 9; y++)
            for (int x = 0; x < 7; x++) {
                Tile tile = grid.tileAtCoords((short) x, (short) y);
                boolean edge = x == 0 || y == 0 || x == 6 || y == 8;
                if (edge)
                    assertTrue(tile.getHousewallType() != 0, "outer wall missing at " + x + "," + y);
                if (tile.getHousefloorType() == Tile.HOUSEFLOOR_TYPE_PLAIN) {
                    floors++;
                    assertEquals(Tile.HOUSEFLOOR_WOOD, tile.getHousefloorMaterial());
                } else {
                    assertEquals(Tile.HOUSEFLOOR_WOOD, tile.getHousewallMaterial());
                }
                if (tile.getHousewallType() == Tile.HOUSEWALL_FULL_DOOR || tile.getHousewallType() == Tile.HOUSEWALL_HORIZONTAL_DOOR)
                    doors++;
            }
        assertTrue(floors > 0, "no floor");
        assertTrue(doors > 0, "no inner door");
    }
}
