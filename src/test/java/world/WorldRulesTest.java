package world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import abilities.Buff;
import app.content.StatusEffectRegistry;
import app.core.Direction;
import app.game.SaveSlot;
import app.particle.TileAtlas;
import app.property.TileDefinitions;
import app.script.ResourceRegistry;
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
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import game.world.CreatureDefinition;
import game.world.Item;
import game.world.LootTables;
import game.world.MapLoader;
import geom.Point;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Walking, hunting, loot, routes and timed buffs on small maps drawn as text: '#' is a wall
 * (tile 2 of world/turn_tiles), '.' floor.
 */
class WorldRulesTest {
    private static HeadlessApplication application;
    private Level2 level;
    private Creature player;
    private SaveSlot slot;

    @BeforeAll
    static void start() {
        application = new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no GL; textures only need calls that do nothing.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
        StatusEffectRegistry.registerAll();
    }

    @AfterAll
    static void stop() {
        application.exit();
    }

    private static CreatureDefinition species(String json) {
        return new CreatureDefinition(new JsonReader().parse(json), "creatures/test.json");
    }

    /** A species of the game's data, read as its loader reads it. */
    private static CreatureDefinition gameSpecies(String path) {
        return new CreatureDefinition(new JsonReader().parse(Gdx.files.internal(path)), path);
    }

    /** Builds the world from the rows (row i is y = i) with the player at (1, 1). */
    private void world(String... rows) {
        TiledMap tiled = new TiledMap();
        TiledMapTileLayer terrain = new TiledMapTileLayer(rows[0].length(), rows.length, 16, 16);
        terrain.setName("Terrain");
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                StaticTiledMapTile tile = new StaticTiledMapTile(new TextureRegion());
                tile.setId(rows[y].charAt(x) == '#' ? 2 : 1);
                TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                cell.setTile(tile);
                terrain.setCell(x, y, cell);
            }
        }
        tiled.getLayers().add(terrain);
        MapLayer objects = new MapLayer();
        objects.setName("Special objects");
        tiled.getLayers().add(objects);

        app.game.Level context = new app.game.Level(null);
        context.setTiles(new TileSet(new TileDefinitions(Gdx.files.internal("world/turn_tiles.tsx")),
                new TileAtlas(Gdx.files.internal("world/turn_tiles.png")), new AssetManager()), null);
        AssetManager assets = new AssetManager();
        assets.setLoader(Item.class, new MapLoader(new ResourceRegistry(), new InternalFileHandleResolver()));
        context.setAssetManager(assets);
        level = new Level2(new ResourceRegistry(), new Level(context, tiled, null, true), "test");
        player = new Creature(species("{\"name\": \"Hero\", \"type\": \"human\", \"graphics\": {}, \"base_hp\": 30,"
                + " \"unarmed_melee_damage\": [5, 5], \"unarmed_melee_hit\": 10, \"dodge\": 1}"), (short) 1, (short) 1, false, null, null);
        // The slot's level state and player are set by level loading, which needs the whole game.
        slot = new SaveSlot(context, true, Gdx.files.local("build/world-rules-test-slot")) {
            @Override
            public Level2 getLevelState() {
                return level;
            }

            @Override
            public Creature getPlayerCreature() {
                return player;
            }
        };
        level.addCreature(player, false, slot);
    }

    /** The turns start once the level's creatures are in place, as when a level is entered. */
    private TurnManager turns() {
        return new TurnManager(slot, new RouteFinder(level), player);
    }

    private Creature add(CreatureDefinition species, int x, int y) {
        Creature creature = new Creature(species, (short) x, (short) y, true, null, null);
        level.addCreature(creature, false, slot);
        return creature;
    }

    /** Ends the player's turn and lets the round run until the player may act again. */
    private void nextTurn(TurnManager turns) {
        turns.endPlayerTurn(null);
        while (turns.getState() != TurnManager.TurnState.WAITING_FOR_PLAYER) {
            turns.tick(1f, false, null);
        }
    }

    @Test
    void thePlayerStepsAndTheWolfClosesInOnItsTurn() {
        world(
                "########",
                "#......#",
                "########");
        Creature wolf = add(gameSpecies("creatures/wolf/wolf.json"), 6, 1);
        TurnManager turns = turns();

        player.moveInDirection(Direction.EAST, level, turns, true, true);
        assertEquals(new Point(2, 1), player.getPosition());
        assertSame(player, level.getCreatureAt(2, 1));
        assertNull(level.getCreatureAt(1, 1));

        turns.endPlayerTurn(null);
        assertEquals(TurnManager.TurnState.PLAYING_ACTIONS, turns.getState());
        assertEquals(new Point(5, 1), wolf.getPosition(), "the wolf steps toward the player");
        assertSame(wolf, level.getCreatureAt(5, 1));
        assertNull(level.getCreatureAt(6, 1));

        turns.tick(1f, false, null);
        assertEquals(TurnManager.TurnState.WAITING_FOR_PLAYER, turns.getState());
        nextTurn(turns);
        nextTurn(turns);
        assertEquals(new Point(3, 1), wolf.getPosition());
        assertEquals(30, player.getHealth());
        nextTurn(turns);
        assertEquals(new Point(3, 1), wolf.getPosition(), "next to the player the wolf attacks instead");
        // the player's dodge of 1 lets every blow land
        assertTrue(player.getHealth() < 30);
    }

    @Test
    void aKilledCreatureLeavesItsLootWhereItFell() {
        world(
                "#####",
                "#...#",
                "#####");
        if (!LootTables.getInstance().hasList("crystals")) {
            app.content.LootTables.registerDrops();
        }
        // The golem always drops crystals.
        Creature golem = add(gameSpecies("creatures/crystal_golem/crystal_golem.json"), 2, 1);
        TurnManager turns = turns();

        int blows = 0;
        while (!player.meleeAttack(Direction.EAST, level, turns)) {
            assertTrue(++blows < 50, "the golem dies of the player's blows");
            assertTrue(golem.getHealth() > 0);
        }
        assertEquals(0, golem.getHealth());
        Array<ItemStack> loot = level.getAllItemsAt(new Point(2, 1));
        assertEquals(1, loot.size);
        assertEquals("items/crystals.json", loot.get(0).getType().getId());
    }

    @Test
    void aRouteLeadsAroundAWall() {
        world(
                "#######",
                "#..#..#",
                "#..#..#",
                "#.....#",
                "#######");
        RouteFinder finder = new RouteFinder(level);
        finder.setMap(level.getMap(), false);
        finder.configure(false, null, false, null, -1);
        Array<Point> path = new Array<>();
        Point firstStep = new Point();
        assertTrue(finder.findPath(path, firstStep, null, player, new Point(5, 1)));

        assertEquals(4, path.size, "the shortest way passes below the wall");
        assertEquals(path.first(), firstStep);
        assertEquals(new Point(5, 1), path.peek());
        Point from = player.getPosition();
        for (Point step : path) {
            assertEquals(1, from.distance(step));
            assertTrue(level.getMap().isWalkable(step, false), step + " is no wall");
            from = step;
        }
    }

    @Test
    void aWalledOffTargetHasNoRoute() {
        world(
                "#######",
                "#..#..#",
                "#######");
        RouteFinder finder = new RouteFinder(level);
        finder.setMap(level.getMap(), false);
        finder.configure(false, null, false, null, -1);
        assertFalse(finder.findPath(new Array<>(), new Point(), null, player, new Point(5, 1)));
    }

    @Test
    void timedBuffsRunOutWithTheirTurns() {
        world(
                "#####",
                "#...#",
                "#####");
        Creature rat = add(species("{\"name\": \"Rat\", \"type\": \"animal\", \"graphics\": {}, \"base_hp\": 10}"), 3, 1);
        TurnManager turns = turns();
        Buff poison = Buff.create("poisoned");
        poison.setRemaining(3);
        rat.addBuff(poison, slot);

        for (int turn = 1; turn <= 3; turn++) {
            assertSame(poison, rat.findBuff("poisoned", false));
            nextTurn(turns);
            assertEquals(10 - turn, rat.getHealth());
        }
        assertNull(rat.findBuff("poisoned", false), "the poison ran out after its three turns");
        nextTurn(turns);
        assertEquals(7, rat.getHealth());

        // A frozen player's turns pass by themselves until the ice melts.
        Buff frozen = Buff.create("frozen");
        player.addBuff(frozen, slot);
        int rounds = frozen.getRemaining();
        turns.endPlayerTurn(null);
        for (int round = 1; round < rounds; round++) {
            turns.tick(1f, false, null);
            assertEquals(TurnManager.TurnState.PLAYING_ACTIONS, turns.getState(), "frozen in round " + round);
        }
        turns.tick(1f, false, null);
        assertEquals(TurnManager.TurnState.WAITING_FOR_PLAYER, turns.getState());
        assertNull(player.findBuff("frozen", false));
    }
}
