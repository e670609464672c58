/*
 * Binds scripts from the registry that RegistryFactory builds to a TestWorld loaded under the
 * crypt map's path, then drives them directly. Each test names a creature with setCustomName
 * before adding it, calls its controller through tryControllerAction, execute, onTurn or onDeath,
 * and reads the result. Results come from the slot's globals and notes, the player's items, gold
 * and experience, and the static dialog stack. Level scripts are fetched by map path with
 * ResourceType.LEVEL and run with a null creature.
 */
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
import app.script.Controller;
import app.script.ResourceRegistry;
import game.world.CreatureDefinition;
import game.world.Item;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import world.Creature;
import world.ItemStack;
import world.Level2;
import world.TestWorld;
import world.TurnManager;

/**
 * The scripts as the game's registry binds them, on a 5x3 map: the player at (1,1), a second
 * creature at (2,1) and one more at (3,1).
 */
@ExtendWith(TestWorld.Headless.class)
class QuestFlowTest {
    /**
     * The crypt path is both the map TestWorld loads and the key the level script is looked up
     * under.
     */
    private static final String CRYPT = "episodes/ep1/harbor_village_crypt_2.tmx";
    private ResourceRegistry registry;
    private Level2 level;
    private Creature player;
    private SaveSlot slot;
    private TurnManager turns;

    private static CreatureDefinition person(String name) {
        // Every person gets the same stats, and only the name varies.
        return TestWorld.species("{\"name\": \"" + name + "\", \"type\": \"human\", \"graphics\": {}, \"mind\": \"passive\","
                + " \"base_hp\": 30, \"unarmed_melee_damage\": [1, 1], \"unarmed_melee_hit\": 10, \"dodge\": 1, \"backpack_size\": 10}");
    }

    private static Creature creature(String name, int x) {
        // Creatures go on row 1, the row the player stands on; only the column is chosen.
        return new Creature(person(name), (short) x, (short) 1, true, null, null);
    }

    @BeforeEach
    void world() {
        registry = RegistryFactory.createRegistry();
        TestWorld world = new TestWorld(registry, CRYPT, person("Hero"), TestWorld.ROOM);
        level = world.level;
        player = world.player;
        slot = world.slot;
        turns = world.turns();
        // The dialog stack is static, shared by every test.
        while (DialogScreen.pop() != null) {
        }
    }

    @Test
    void cryptQuestFromOfferToReward() {
        // The necromancer at (2,1) stands between the player at (1,1) and the sister at (3,1).
        Creature sister = creature("Human", 3);
        sister.setCustomName("Sister Alestriel");
        Creature necromancer = creature("Necromancer", 2);
        level.addCreature(sister, false, slot);
        level.addCreature(necromancer, false, slot);
        // As SaveSlot.prepareLevel binds the level's script.
        level.setScript(registry.getController(CRYPT, ResourceRegistry.ResourceType.LEVEL));

        // tryControllerAction returns true when talking starts, and the TalkDialog it pushes is
        // popped and checked next.
        assertTrue(sister.tryControllerAction(turns), "talking takes the turn");
        assertInstanceOf(TalkDialog.class, DialogScreen.pop());
        // The options call back as TalkDialog does on a click.
        sister.getController().execute(turns, sister, "acceptCryptQuest");
        assertNotNull(slot.getGlobals().getValue("CryptQuestStarted"));
        assertEquals(1, player.countItems("items/bronze_key.json"));
        assertTrue(slot.getNoteTexts().contains("Use the bronze key to enter the bowels of Greyhaven Crypt and defeat the necromancers that infest it."));

        // With a null creature onTurn runs the level-wide script; while the necromancer still has
        // health the dead flag stays unset.
        level.getScript().onTurn(turns, null);
        assertNull(slot.getGlobals().getValue("CryptQuestNecromancersDead"), "a necromancer still lives");
        necromancer.setHealth(0);
        // The flag is set on the next turn after health reaches zero. The note count stays at one,
        // so the progress note takes the quest note's place rather than adding to it.
        level.getScript().onTurn(turns, null);
        assertNotNull(slot.getGlobals().getValue("CryptQuestNecromancersDead"));
        assertEquals(1, slot.getNoteTexts().size());
        assertTrue(slot.getNoteTexts().iterator().next().startsWith("The necromancers that defiled the crypt have been defeated."));

        // Experience is read first so the 800 reward is checked as a difference, whatever the
        // player started with.
        int experience = player.getTotalExperience();
        sister.getController().execute(turns, sister, "tellNecromancersDead");
        assertNotNull(slot.getGlobals().getValue("CryptQuestFinished"));
        assertTrue(slot.getNoteTexts().isEmpty(), "the quest note is closed");
        // Gold is compared absolutely, so the player must start this test with none.
        assertEquals(50, player.getGold());
        assertEquals(experience + 800, player.getTotalExperience());
    }

    @Test
    void desertSlideShowsOnTheFirstEntryOnly() {
        String desert = "episodes/ep1/desert/entry.tmx";
        // Two separate getController lookups are used, so the second call shows nothing only if
        // the first-entry state outlives the first lookup.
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
        // The loop stops as soon as the bat leaves the level. The 151-turn cap makes a bat that
        // never leaves fail the assert below instead of looping forever.
        for (int i = 0; i < 151 && level.containsCreature(bat); i++) {
            script.onTurn(turns, bat);
        }
        assertFalse(level.containsCreature(bat));
    }

    @Test
    void cascadiusSpeaksHisLastWordsOnlyWhenHeDies() {
        Creature cascadius = creature("Human", 2);
        cascadius.setCustomName("Cascadius");
        level.addCreature(cascadius, false, slot);
        Controller script = cascadius.getController();
        script.onTurn(turns, cascadius);
        assertNull(DialogScreen.pop(), "no last words while he lives");
        assertFalse(slot.getGlobals().has("cascadius_died"));
        // As Creature calls its script when it dies.
        script.onDeath(turns, cascadius);
        assertInstanceOf(TalkDialog.class, DialogScreen.pop());
        assertTrue(slot.getGlobals().has("cascadius_died"));
    }

    @Test
    void haggrdStillGivesTheKeyAfterTheRescueWhenAskedDuringTheEscort() throws Exception {
        Creature haggrd = creature("Human", 2);
        haggrd.setCustomName("Haggrd");
        level.addCreature(haggrd, false, slot);
        haggrd.giveItem(new ItemStack(slot.loadAsset("items/red_key.json", Item.class)), slot);
        // With "Haggrd found" set and "Haggrd rescued" unset, the settlement question only
        // promises the key. The dialog it pushes is popped so the rescued check below sees a fresh
        // stack.
        slot.getGlobals().set("Haggrd found", 0);
        haggrd.getController().execute(turns, haggrd, "ask about settlement");
        assertEquals(0, player.countItems("items/red_key.json"), "during the escort he only promises the key");
        DialogScreen.pop();

        slot.getGlobals().set("Haggrd rescued", 0);
        assertTrue(haggrd.tryControllerAction(turns));
        // TalkDialog's options field is private, so its libGDX Array is read by reflection to
        // count the offered choices.
        java.lang.reflect.Field options = TalkDialog.class.getDeclaredField("options");
        options.setAccessible(true);
        assertEquals(2, ((com.badlogic.gdx.utils.Array<?>) options.get(DialogScreen.pop())).size,
                "the settlement question is offered after the rescue");
        haggrd.getController().execute(turns, haggrd, "ask about settlement");
        assertEquals(1, player.countItems("items/red_key.json"));
    }

    @Test
    void xandraComesToThePalaceOnceHerSpawnTileIsFree() {
        String palace = "episodes/ep2/levels/aer_yvernesse/city/palace/floor1.tmx";
        // The lambda gives tile 1 to the three middle cells of row 1 and tile 2 to every other
        // cell, so (1,1), (2,1) and (3,1) are the only cells of the first kind.
        com.badlogic.gdx.maps.tiled.TiledMap tiled = TestWorld.tiledMap(5, 3, (x, y) -> y == 1 && x > 0 && x < 4 ? 1 : 2);
        // The 16-by-16 rectangle at (32,16) is the xandra_spawn marker that the assertion message
        // places at tile (2,1).
        com.badlogic.gdx.maps.objects.RectangleMapObject marker = new com.badlogic.gdx.maps.objects.RectangleMapObject(32, 16, 16, 16);
        marker.getProperties().put("type", "marker");
        marker.getProperties().put("name", "xandra_spawn");
        tiled.getLayers().get("Special objects").getObjects().add(marker);
        TestWorld world = new TestWorld(registry, palace, person("Hero"), tiled);
        // The guest is added at column 2, on the spawn cell, so the first turn finds it occupied.
        Creature guest = world.add(creature("Human", 2));
        // The flag is set after setCurrent hands GameFlags this world's slot globals.
        app.registry.GameFlags.setCurrent(world.slot.getGlobals());
        app.registry.GameFlags.set("final_battle_won", true);
        Controller script = registry.getController(palace, ResourceRegistry.ResourceType.LEVEL);
        script.onTurn(world.turns(), null);
        assertNull(world.level.findCreature("Duchess Xandra"), "her tile (2,1) is taken");
        // Removing the guest frees the spawn cell, and the next turn brings her.
        world.level.removeCreature(guest);
        script.onTurn(world.turns(), null);
        assertNotNull(world.level.findCreature("Duchess Xandra"));
    }

    @Test
    void barberPaysTheHeroForTheOintment() {
        Creature barber = creature("Human", 2);
        barber.setCustomName("Rodonow");
        level.addCreature(barber, false, slot);
        player.giveItem(new ItemStack(slot.loadAsset("episodes/ep2/items/finasters_ointment.json", Item.class)), slot);

        barber.getController().execute(turns, barber, "finish_ointment");
        // 150 / 2 is 75 gold: the player gets half the reward and the barber keeps none.
        assertEquals(150 / 2, player.getGold(), "half of the 150 gold reward");
        assertEquals(0, barber.getGold());
        assertTrue(slot.getGlobals().isSet("goldilocks_finished"), "the Goldilocks quest is finished");
    }
}
