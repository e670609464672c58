package world;

import app.content.StatusEffectRegistry;
import app.game.SaveSlot;
import app.particle.TileAtlas;
import app.property.TileDefinitions;
import app.script.ResourceRegistry;
import app.script.VariableStore;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.utils.JsonReader;
import game.world.CreatureDefinition;
import game.world.Item;
import game.world.MapLoader;
import java.lang.reflect.Proxy;
import java.util.function.IntBinaryOperator;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * A small world for tests: a map drawn as text rows (row i is y = i; '#' is a wall, tile 2 of world/turn_tiles,
 * anything else floor, tile 1), the player at (1, 1) and a save slot bound to them as level loading binds them.
 */
public final class TestWorld {
    /** The player of most tests: 30 HP and blows of 5 that always land, against a dodge of 1 that never dodges. */
    public static final String HERO = "{\"name\": \"Hero\", \"type\": \"human\", \"graphics\": {}, \"base_hp\": 30,"
            + " \"unarmed_melee_damage\": [5, 5], \"unarmed_melee_hit\": 10, \"dodge\": 1}";
    /** Three floor tiles in a row, (1, 1) to (3, 1). */
    public static final String[] ROOM = {"#####", "#...#", "#####"};

    public final Level2 level;
    public final Creature player;
    public final SaveSlot slot;

    /** The world of the rows, whose level has the path and scripts of the registry; items load through it. */
    public TestWorld(ResourceRegistry registry, String path, CreatureDefinition hero, String... rows) {
        this(registry, path, hero, tiledMap(rows[0].length(), rows.length, (x, y) -> rows[y].charAt(x) == '#' ? 2 : 1));
    }

    /** The world of the map, whose objects load as a level's do. */
    public TestWorld(ResourceRegistry registry, String path, CreatureDefinition hero, TiledMap tiled) {
        app.game.Level context = new app.game.Level(null);
        context.setTiles(new TileSet(new TileDefinitions(Gdx.files.internal("world/turn_tiles.tsx")),
                new TileAtlas(Gdx.files.internal("world/turn_tiles.png")), new AssetManager()), null);
        AssetManager assets = new AssetManager();
        assets.setLoader(Item.class, new MapLoader(registry, new InternalFileHandleResolver()));
        assets.setLoader(CreatureDefinition.class, new game.world.CreatureLoader(new InternalFileHandleResolver()));
        context.setAssetManager(assets);
        level = new Level2(registry, new Level(context, tiled, null, true), path);
        player = new Creature(hero, (short) 1, (short) 1, false, null, null);
        VariableStore globals = new VariableStore();
        // The slot's level state and player are set by level loading, which needs the whole game.
        slot = new SaveSlot(context, true, Gdx.files.local("target/test-world-slot")) {
            @Override
            public Level2 getLevelState() {
                return level;
            }

            @Override
            public Creature getPlayerCreature() {
                return player;
            }

            @Override
            public Level getLevel() {
                return level.getMap();
            }

            @Override
            public VariableStore getGlobals() {
                return globals;
            }
        };
        level.addCreature(player, false, slot);
    }

    /** The rows with the HERO as player, on a level named "test" with no scripts. */
    public TestWorld(String... rows) {
        this(new ResourceRegistry(), "test", species(HERO), rows);
    }

    /** A map of one terrain layer, the tile ids given by position, and an empty object layer. */
    public static TiledMap tiledMap(int width, int height, IntBinaryOperator tileId) {
        TiledMap tiled = new TiledMap();
        TiledMapTileLayer terrain = new TiledMapTileLayer(width, height, 16, 16);
        terrain.setName("Terrain");
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                StaticTiledMapTile tile = new StaticTiledMapTile(new TextureRegion());
                tile.setId(tileId.applyAsInt(x, y));
                TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                cell.setTile(tile);
                terrain.setCell(x, y, cell);
            }
        }
        tiled.getLayers().add(terrain);
        MapLayer objects = new MapLayer();
        objects.setName("Special objects");
        tiled.getLayers().add(objects);
        return tiled;
    }

    public static CreatureDefinition species(String json) {
        return new CreatureDefinition(new JsonReader().parse(json), "creatures/test.json");
    }

    /** A species of the game's data, read as its loader reads it. */
    public static CreatureDefinition gameSpecies(String path) {
        return new CreatureDefinition(new JsonReader().parse(Gdx.files.internal(path)), path);
    }

    /** Adds a creature of the species with its mind at the tile. */
    public Creature add(CreatureDefinition species, int x, int y) {
        return add(new Creature(species, (short) x, (short) y, true, null, null));
    }

    public Creature add(Creature creature) {
        level.addCreature(creature, false, slot);
        return creature;
    }

    /** The turns start once the level's creatures are in place, as when a level is entered. */
    public TurnManager turns() {
        return new TurnManager(slot, new RouteFinder(level), player);
    }

    /**
     * Runs a test class under a HeadlessApplication with a GL that does nothing, which is all textures need, and with
     * the buffs registered.
     */
    public static final class Headless implements BeforeAllCallback, AfterAllCallback {
        private HeadlessApplication application;

        @Override
        public void beforeAll(ExtensionContext context) {
            application = new HeadlessApplication(new ApplicationAdapter() {});
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                    (proxy, method, args) -> method.getReturnType() == int.class ? 0
                            : method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == float.class ? 0f : null);
            // The game registers the buff names when it starts.
            StatusEffectRegistry.registerAll();
        }

        @Override
        public void afterAll(ExtensionContext context) {
            application.exit();
        }
    }
}
