package app.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.content.RegistryFactory;
import app.dialog.DialogScreen;
import app.dialog.TalkDialog;
import app.dialog.TimedMessageDialog;
import app.game.SaveSlot;
import app.particle.TileAtlas;
import app.property.TileDefinitions;
import app.script.Controller;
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
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import world.Creature;
import world.ItemStack;
import world.Level;
import world.Level2;
import world.RouteFinder;
import world.TileSet;
import world.TurnManager;

/**
 * The scripts as the game's registry binds them, on a 5x3 map: the player at (1,1), a second
 * creature at (2,1) and one more at (3,1).
 */
class QuestFlowTest {
    private static final String CRYPT = "episodes/ep1/harbor_village_crypt_2.tmx";
    private static HeadlessApplication app;
    private ResourceRegistry registry;
    private Level2 level;
    private Creature player;
    private SaveSlot slot;
    private TurnManager turns;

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

    private static Creature creature(String name, int x) {
        return new Creature(new CreatureDefinition(new JsonReader().parse("{\"name\": \"" + name + "\", \"type\": \"human\","
                + " \"graphics\": {}, \"mind\": \"passive\", \"base_hp\": 30, \"unarmed_melee_damage\": [1, 1], \"unarmed_melee_hit\": 10,"
                + " \"dodge\": 1, \"backpack_size\": 10}"), "creatures/test.json"), (short) x, (short) 1, x != 1, null, null);
    }

    @BeforeEach
    void world() {
        registry = RegistryFactory.createRegistry();
        TileSet tiles = new TileSet(new TileDefinitions(Gdx.files.internal("world/turn_tiles.tsx")),
                new TileAtlas(Gdx.files.internal("world/turn_tiles.png")), new AssetManager());
        app.game.Level context = new app.game.Level(null);
        context.setTiles(tiles, null);
        AssetManager assets = new AssetManager();
        assets.setLoader(Item.class, new MapLoader(registry, new InternalFileHandleResolver()));
        context.setAssetManager(assets);
        level = new Level2(registry, map(context), CRYPT);
        player = creature("Hero", 1);
        VariableStore globals = new VariableStore();
        // The slot's level state and player are set by level loading, which needs the whole game.
        slot = new SaveSlot(context, true, Gdx.files.local("build/quest-flow-test-slot")) {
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
        turns = new TurnManager(slot, new RouteFinder(level), player);
        // The dialog stack is static, shared by every test.
        while (DialogScreen.pop() != null) {
        }
    }

    @Test
    void cryptQuestFromOfferToReward() {
        Creature sister = creature("Human", 3);
        sister.setCustomName("Sister Alestriel");
        Creature necromancer = creature("Necromancer", 2);
        level.addCreature(sister, false, slot);
        level.addCreature(necromancer, false, slot);
        // As SaveSlot.prepareLevel binds the level's script.
        level.setScript(registry.getController(CRYPT, ResourceRegistry.ResourceType.LEVEL));

        assertTrue(sister.tryControllerAction(turns), "talking takes the turn");
        assertInstanceOf(TalkDialog.class, DialogScreen.pop());
        // The options call back as TalkDialog does on a click.
        sister.getController().execute(turns, sister, "acceptCryptQuest");
        assertNotNull(slot.getGlobals().getValue("CryptQuestStarted"));
        assertEquals(1, player.countItems("items/bronze_key.json"));
        assertTrue(slot.getNoteTexts().contains("Use the bronze key to enter the bowels of Greyhaven Crypt and defeat the necromancers that infest it."));

        level.getScript().onTurn(turns, null);
        assertNull(slot.getGlobals().getValue("CryptQuestNecromancersDead"), "a necromancer still lives");
        necromancer.setHealth(0);
        level.getScript().onTurn(turns, null);
        assertNotNull(slot.getGlobals().getValue("CryptQuestNecromancersDead"));
        assertEquals(1, slot.getNoteTexts().size());
        assertTrue(slot.getNoteTexts().iterator().next().startsWith("The necromancers that defiled the crypt have been defeated."));

        int experience = player.getTotalExperience();
        sister.getController().execute(turns, sister, "tellNecromancersDead");
        assertNotNull(slot.getGlobals().getValue("CryptQuestFinished"));
        assertTrue(slot.getNoteTexts().isEmpty(), "the quest note is closed");
        assertEquals(50, player.getGold());
        assertEquals(experience + 800, player.getTotalExperience());
    }

    @Test
    void desertSlideShowsOnTheFirstEntryOnly() {
        String desert = "episodes/ep1/desert/entry.tmx";
        registry.getController(desert, ResourceRegistry.ResourceType.LEVEL).onLevelStart(turns);
        assertInstanceOf(TimedMessageDialog.class, DialogScreen.pop());
        registry.getController(desert, ResourceRegistry.ResourceType.LEVEL).onLevelStart(turns);
        assertNull(DialogScreen.pop());
    }

    @Test
    void summonedBatLeavesWhenItsTurnsRunOut() {
        Creature bat = creature("Bat", 2);
        bat.setCustomName("summoned bat");
        level.addCreature(bat, false, slot);
        Controller script = bat.getController();
        assertNotNull(script);
        for (int i = 0; i < 151 && level.containsCreature(bat); i++) {
            script.onTurn(turns, bat);
        }
        assertFalse(level.containsCreature(bat));
    }

    @Test
    void barberPaysTheHeroForTheOintment() {
        Creature barber = creature("Human", 2);
        barber.setCustomName("Rodonow");
        level.addCreature(barber, false, slot);
        player.giveItem(new ItemStack(slot.loadAsset("episodes/ep2/items/finasters_ointment.json", Item.class)), slot);

        barber.getController().execute(turns, barber, "finish_ointment");
        assertEquals(150 / 2, player.getGold(), "half of the 150 gold reward");
        assertEquals(0, barber.getGold());
        assertTrue(slot.getGlobals().isSet("goldilocks_finished"), "the Goldilocks quest is finished");
    }
}
