/*
 * Runs a SaveSlot through a full save and load on the game thread of a HeadlessGame. The test
 * starts episode 1 and changes the player's health, buffs and tile, an item and two globals, then
 * saves and clears the session. A second slot on the same directory then enters the level. The
 * result is compared field by field, and as serialized bytes of the level, creature stats and item
 * stats, against snapshots taken right after saving.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import abilities.Buff;
import app.dungeon.LevelGenerator2;
import app.io.Buffer;
import app.script.VariableStore;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import game.world.Item;
import game.world.WorldInfo;
import geom.Point;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import world.Creature;
import world.ItemStack;

/**
 * A new game of episode 1 is entered, changed, saved by its slot and loaded by a new slot from the
 * same directory, in the order the loading screen runs these steps.
 */
class SaveSlotTest {
    private static final String EPISODE = "episodes/ep1/episode.json";
    private static final String DIR = "build/save-slot-test";
    private HeadlessGame game;

    @AfterEach
    void end() {
        if (game != null) {
            game.run(() -> Gdx.files.local(DIR).deleteDirectory());
            game.exit();
        }
    }

    /** The loading screen's steps: saved level data if there is any, the generator, then creatures and items. */
    private static void enter(Level context, SaveSlot slot) {
        // Assets are finished first, and saved level data is loaded before the generator runs, so
        // the generator works on the saved level. generateStep is called until it returns true. A
        // saved game then gets its creatures and items from that data, while a new game spawns the
        // player.
        context.getAssetManager().finishLoading();
        String saved = slot.prepareLevel();
        if (saved != null) {
            slot.loadLevel(saved);
        }
        LevelGenerator2 generator = new LevelGenerator2(context, slot.getLevel());
        while (!generator.generateStep(slot)) {
        }
        if (saved != null) {
            slot.loadCreaturesAndItems(saved);
        } else {
            slot.spawnPlayer();
        }
    }

    private static byte[] bytes(Buffer buffer) {
        // getData() can be longer than what was written, so only size() bytes are copied;
        // comparisons then ignore unused capacity.
        return Arrays.copyOf(buffer.getData(), buffer.size());
    }

    private static byte[] levelBytes(SaveSlot slot) {
        Buffer buffer = new Buffer();
        slot.getLevel().write(buffer);
        return bytes(buffer);
    }

    @Test
    void aSavedGameLoadsWithTheSameLevelCreaturesItemsAndGlobals() {
        game = new HeadlessGame();
        game.run(() -> {
            Level context = game.level();
            FileHandle dir = Gdx.files.local(DIR);
            // Deleted first, so no saves from an earlier run are in the directory.
            dir.deleteDirectory();
            SaveSlot slot = new SaveSlot(context, true, dir);
            context.getAssetManager().load(EPISODE, WorldInfo.class);
            context.getAssetManager().finishLoading();
            slot.loadEpisode(context.getAssetManager().get(EPISODE, WorldInfo.class));
            enter(context, slot);

            Creature player = slot.getPlayerCreature();
            Point spot = new Point(player.getPosition());
            // Health down by 2 and a poison buff with 4 turns left give distinct values that are
            // checked after loading.
            player.setHealth(player.getHealth() - 2);
            Buff poison = Buff.create("poisoned");
            poison.setRemaining(4);
            player.addBuff(poison, slot);
            slot.getLevelState().addItem(new ItemStack(slot.loadAsset("items/apple.json", Item.class), spot));
            // a changed tile: the player's tile becomes the one of the first cell that differs
            world.Level map = slot.getLevel();
            // Scans row y=0 for the first tile that is not a generate tile and whose id differs
            // from the player's tile; if there is none, no tile is changed.
            for (short x = 0; x < map.getWidth(); x++) {
                world.Tile tile = map.tileAt(new Point(x, 0));
                if (!tile.isGenerate() && tile.getTileId() != map.tileAt(spot).getTileId()) {
                    map.setTile(spot, tile);
                    break;
                }
            }
            slot.getGlobals().put("SaveSlotTestCounter", 7);
            slot.getGlobals().setFlag("SaveSlotTestFlag", true);

            // as the game screen saves when it pauses
            slot.saveLevel();
            slot.savePlayer();
            slot.saveProgress();
            // Snapshots are taken after the three saves, so they record the state that was
            // written.
            byte[] level = levelBytes(slot);
            byte[] creatures = bytes(slot.getLevelState().getCreatureStats());
            byte[] items = bytes(slot.getLevelState().getItemStats());
            VariableStore globals = slot.getGlobals();
            String levelPath = slot.getLevelPath();
            int playerId = player.getUniqueId();
            int health = player.getHealth();
            // After the session is cleared, the checks below see only the state rebuilt by the
            // second slot.
            slot.clearSession();

            // as the save menu continues a slot
            SaveSlot loaded = new SaveSlot(context, false, dir);
            // Used creature ids and saved state are restored before enter(), in the save menu's
            // order.
            Creature.readUsedIds(loaded.readCreatureUuids());
            loaded.restoreState();
            enter(context, loaded);

            assertEquals(levelPath, loaded.getLevelPath());
            // Equal level bytes also show that the changed tile was saved and loaded.
            assertArrayEquals(level, levelBytes(loaded), "the level");
            Creature hero = loaded.getPlayerCreature();
            assertEquals(playerId, hero.getUniqueId());
            assertEquals(spot, hero.getPosition());
            assertEquals(health, hero.getHealth());
            assertEquals(4, hero.findBuff("poisoned", false).getRemaining());
            assertArrayEquals(creatures, bytes(loaded.getLevelState().getCreatureStats()), "the creatures");
            Array<ItemStack> here = loaded.getLevelState().getItemsAt(spot);
            assertNotNull(here);
            // peek() takes the last stack at the spot, where the added apple is expected.
            assertEquals("items/apple.json", here.peek().getType().getId());
            assertArrayEquals(items, bytes(loaded.getLevelState().getItemStats()), "the items");
            assertEquals(7, loaded.getGlobals().getInt("SaveSlotTestCounter"));
            // An equal key count plus equal values for every key means that no global was lost or
            // added, including the flag, which is only checked this way.
            assertEquals(globals.keys().size, loaded.getGlobals().keys().size);
            for (String key : globals.keys()) {
                assertEquals(globals.getValue(key), loaded.getGlobals().getValue(key), key);
            }
        });
    }
}
