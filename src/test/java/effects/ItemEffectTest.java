package effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.content.StatusEffectRegistry;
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
import game.world.Item;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import world.Creature;
import world.ItemStack;
import world.Level;
import world.Level2;
import world.RouteFinder;
import world.TileSet;
import world.TurnManager;

/**
 * Item scripts as the registry binds them: a healing potion used through its stack heals, and a
 * poison dagger's hit poisons. The world is a 5x3 map with the player next to a passive rat.
 */
class ItemEffectTest {
    private static HeadlessApplication app;
    private Level2 level;
    private Creature player;
    private Creature rat;
    private SaveSlot slot;
    private TurnManager turns;

    @BeforeAll
    static void start() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // The headless backend has no GL; textures only need calls that do nothing.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
        // The game registers the buff names when it starts.
        StatusEffectRegistry.registerAll();
    }

    @AfterAll
    static void stop() {
        app.exit();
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

    private void world(ResourceRegistry registry) {
        TileSet tiles = new TileSet(new TileDefinitions(Gdx.files.internal("world/turn_tiles.tsx")),
                new TileAtlas(Gdx.files.internal("world/turn_tiles.png")), new AssetManager());
        app.game.Level context = new app.game.Level(null);
        context.setTiles(tiles, null);
        level = new Level2(registry, map(context), "test");
        JsonReader json = new JsonReader();
        player = new Creature(new CreatureDefinition(json.parse("{\"name\": \"Hero\", \"type\": \"human\", \"graphics\": {},"
                + " \"base_hp\": 30, \"unarmed_melee_damage\": [5, 5], \"unarmed_melee_hit\": 10, \"dodge\": 1}"), "creatures/hero.json"),
                (short) 1, (short) 1, false, null, null);
        rat = new Creature(new CreatureDefinition(json.parse("{\"name\": \"Rat\", \"type\": \"animal\", \"graphics\": {}, \"mind\": \"passive\","
                + " \"base_hp\": 50, \"unarmed_melee_damage\": [1, 1], \"unarmed_melee_hit\": 10, \"dodge\": 1}"), "creatures/rat.json"),
                (short) 2, (short) 1, true, null, null);
        // The slot's level state and player are set by level loading, which needs the whole game.
        slot = new SaveSlot(context, true, Gdx.files.local("build/item-effect-test-slot")) {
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
        };
        level.addCreature(player, false, slot);
        level.addCreature(rat, false, slot);
        turns = new TurnManager(slot, new RouteFinder(level), player);
    }

    private static Item item(ResourceRegistry registry, String id, String json) {
        return new Item(new JsonReader().parse(json), id, registry);
    }

    @Test
    void healingPotionHealsTwentyUpToTheMaximum() {
        ResourceRegistry registry = new ResourceRegistry();
        registry.register(HealTwenty.class, ResourceRegistry.ResourceType.ITEM, "items/healingpotion.json");
        world(registry);
        ItemStack potion = new ItemStack(item(registry, "items/healingpotion.json",
                "{\"name\": \"Healing potion\", \"description\": \"Heals.\", \"image\": [\"items.png\", 0, 0], \"type\": \"potion\", \"stackable\": true}"));

        player.setHealth(5);
        assertEquals(ItemStack.ItemUseResult.CONSUMED, potion.useOn(player, turns));
        assertEquals(25, player.getHealth());
        assertEquals(ItemStack.ItemUseResult.CONSUMED, potion.useOn(player, turns));
        assertEquals(30, player.getHealth());
    }

    @Test
    void poisonDaggerPoisonsWhatItHits() {
        ResourceRegistry registry = new ResourceRegistry();
        registry.register(PoisonOnHit.class, ResourceRegistry.ResourceType.ITEM, "items/weapons/poison_dagger.json");
        world(registry);
        ItemStack dagger = new ItemStack(item(registry, "items/weapons/poison_dagger.json",
                "{\"name\": \"Poison dagger\", \"description\": \"Poisons.\", \"image\": [\"items.png\", 0, 0], \"type\": \"weapon\", \"damage\": [2, 2], \"hit\": 10}"));
        player.addItem(dagger, true, slot);
        assertEquals(dagger, player.getItemInSlot(-1));

        // With dodge 1 the defender's roll is always 0, so the blow lands.
        player.meleeAttack(Direction.EAST, level, turns);
        assertNotNull(rat.findBuff("poisoned", true));
    }
}
