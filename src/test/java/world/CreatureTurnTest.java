package world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.core.Direction;
import app.game.SaveSlot;
import app.particle.TileAtlas;
import app.property.TileDefinitions;
import app.script.ResourceRegistry;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.utils.JsonReader;
import game.world.CreatureDefinition;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One fight on a 5x3 map walled in by tile 2: the player hits a passive rat, the turn passes to
 * the rat, which hits back, and the next hit kills it.
 */
class CreatureTurnTest {
    private static HeadlessApplication app;

    @BeforeAll
    static void start() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no GL; textures only need calls that do nothing.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
    }

    @AfterAll
    static void stop() {
        app.exit();
    }

    private static CreatureDefinition species(String json) {
        return new CreatureDefinition(new JsonReader().parse(json), "creatures/test.json");
    }

    private static Level map(app.game.Level context) {
        TiledMap tiled = new TiledMap();
        TiledMapTileLayer terrain = new TiledMapTileLayer(5, 3, 16, 16);
        terrain.setName("Terrain");
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 5; x++) {
                StaticTiledMapTile tile = new StaticTiledMapTile(new TextureRegion());
                tile.setId(y == 1 && x > 0 && x < 4 ? 1 : 2);
                TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                cell.setTile(tile);
                terrain.setCell(x, y, cell);
            }
        }
        tiled.getLayers().add(terrain);
        MapLayer objects = new MapLayer();
        objects.setName("Special objects");
        tiled.getLayers().add(objects);
        return new Level(context, tiled, null, true);
    }

    @Test
    void meleeTurn() {
        TileSet tiles = new TileSet(new TileDefinitions(Gdx.files.internal("world/turn_tiles.tsx")),
                new TileAtlas(Gdx.files.internal("world/turn_tiles.png")), new AssetManager());
        app.game.Level context = new app.game.Level(null);
        context.setTiles(tiles, null);
        Level2 level = new Level2(new ResourceRegistry(), map(context), "test");

        Creature player = new Creature(species("{\"name\": \"Hero\", \"type\": \"human\", \"graphics\": {}, \"base_hp\": 30,"
                + " \"unarmed_melee_damage\": [5, 5], \"unarmed_melee_hit\": 10, \"dodge\": 1}"),
                (short) 1, (short) 1, false, null, null);
        Creature rat = new Creature(species("{\"name\": \"Rat\", \"type\": \"animal\", \"graphics\": {}, \"mind\": \"passive\","
                + " \"base_hp\": 10, \"unarmed_melee_damage\": [4, 4], \"unarmed_melee_hit\": 10, \"dodge\": 1}"),
                (short) 2, (short) 1, true, null, null);
        // The slot's level state and player are set by level loading, which needs the whole game.
        SaveSlot slot = new SaveSlot(context, true, Gdx.files.local("build/turn-test-slot")) {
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
        level.addCreature(rat, false, slot);

        TurnManager turns = new TurnManager(slot, new RouteFinder(level), player);
        assertEquals(TurnManager.TurnState.WAITING_FOR_PLAYER, turns.getState());

        // With dodge 1 the defender's roll is always 0, so every blow lands.
        assertFalse(player.meleeAttack(Direction.EAST, level, turns));
        assertEquals(5, rat.getHealth());
        turns.endPlayerTurn(null);
        assertEquals(26, player.getHealth(), "the rat strikes back on its turn");

        turns.tick(1f, false, null);
        assertEquals(TurnManager.TurnState.WAITING_FOR_PLAYER, turns.getState());
        assertTrue(player.meleeAttack(Direction.EAST, level, turns));
        assertEquals(0, rat.getHealth());
        assertTrue(player.getExperience() > 0);
        assertNull(level.getCreatureAt(2, 1), "a dead creature leaves the grid");
        assertSame(rat, level.getCreaturesList().get(1));
        turns.endPlayerTurn(null);
        assertEquals(26, player.getHealth(), "a dead rat does not act");
    }
}
