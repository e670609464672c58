/*
 * Plays through the game's own UI in a HeadlessGame. The test dismisses the usage-data prompt if
 * it is shown, taps from the main menu into slot 0 and episode 1, and closes the opening popups.
 * It then places a dwarf named Boru beside the player, gives the player gold and starts a
 * conversation. It picks the second talk option, selects the shop's first ware and presses the
 * action button. Private fields of the screen and dialogs are read by reflection, and the test
 * asserts on the gold and item counts before and after the purchase.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.dialog.DialogScreen;
import app.dialog.ShopDialog;
import app.dialog.TalkDialog;
import app.effects.CooldownWidget;
import app.screens2.GameScreen;
import app.screens2.MainMenuScreen;
import app.script.steps.TapWidgetStep;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import game.world.CreatureDefinition;
import game.world.Item;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import ui.Filter;
import ui.InputEvent;
import ui.Widget;
import ui.script.StepRunner;
import world.Creature;
import world.ItemStack;
import world.Level2;
import geom.Point;
import world.TurnManager;

/**
 * In a new game of episode 1, the player talks to Boru the armorer, asks for his wares and buys
 * the first of them, all through the game's own screen and dialogs.
 */
class ShopTest {
    private static final String SAVES = "build/shop-test-saves";
    private HeadlessGame game;
    /**
     * An anonymous StepRunner with no overrides, used only to deliver taps.
     */
    private final StepRunner runner = new StepRunner() {};

    @AfterEach
    void end() {
        if (game != null) {
            game.run(() -> {
                Gdx.files.local(SAVES).deleteDirectory();
                SaveSlot.setDirectory(null);
            });
            game.exit();
        }
    }

    private GameScreen screen() {
        return (GameScreen) game.level().getScreens().getCurrent();
    }

    /**
     * getDeclaredField does not see inherited fields, so type must be the class that declares
     * name.
     */
    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private DialogScreen popup() throws ReflectiveOperationException {
        return (DialogScreen) field(screen(), GameScreen.class, "activePopup");
    }

    /** Taps the widget where it is drawn, then lets a frame run. */
    private void tap(Widget widget) {
        // Taps at the widget's centre on the current stage; the empty run that follows lets one
        // more frame pass.
        game.run(() -> runner.tapAt(screen().getStage(), widget.getCenterX(), widget.getCenterY()));
        game.run(() -> { });
    }

    private void tap(String widget) {
        // Looks up the named widget through a TapWidgetStep; no extra frame is run.
        game.run(() -> new TapWidgetStep(widget).advance(game.level(), runner));
    }

    @Test
    @SuppressWarnings("unchecked")
    void talkingToAShopkeeperOpensHisShopAndBuyingMovesGoldAndItem() throws Exception {
        game = new HeadlessGame();
        // A touch on the first screen moves the game on; the next line asserts that the main menu
        // is current.
        game.run(() -> ((InputProcessor) game.level().getScreens().getCurrent()).touchDown(0, 0, 0, 0));
        assertInstanceOf(MainMenuScreen.class, game.level().getScreens().getCurrent());
        // The decline button is tapped only when the usage-data setting has not yet been stored.
        if (!game.call(() -> Settings.getInstance().contains("send_usage_data_distinct_id"))) {
            tap("decline_button");
        }
        game.run(() -> {
            Gdx.files.local(SAVES).deleteDirectory();
            // Saves go to a build directory, which end() deletes before resetting the directory to
            // null.
            SaveSlot.setDirectory(SAVES);
        });
        tap("play_button");
        tap("slot0_button");
        tap("ep1_button");
        // Here GameScreen is app.screens2.GameScreen, the in-game screen, not the
        // app.game.GameScreen that HeadlessGame runs.
        game.waitUntil(() -> game.level().getScreens().getCurrent() instanceof GameScreen);
        // The welcome slides of a new game close on back, one a frame.
        game.run(() -> { });
        // Each round sends one key press and then one frame, until there is no active popup and
        // the dialog stack is empty.
        while (game.call(() -> popup() != null || !DialogScreen.isStackEmpty())) {
            game.run(() -> screen().accept(InputEvent.keyPress(4)));
            game.run(() -> { });
        }

        SaveSlot slot = game.call(() -> screen().getSession());
        Creature player = slot.getPlayerCreature();
        Creature boru = game.call(() -> {
            Level2 level = slot.getLevelState();
            Point spot = level.findFreeNearby(player.getPosition(), false);
            Creature armorer = new Creature(slot.loadAsset("creatures/dwarf/dwarf.json", CreatureDefinition.class),
                    spot.x, spot.y, true, null, slot);
            armorer.setCustomName("Boru");
            level.addCreature(armorer, false, slot);
            // Ten thousand gold means the purchase cannot fail for lack of money.
            player.addGold(10000, slot.loadAsset("items/gold.json", Item.class));
            // As the player bumping into him does.
            assertTrue(armorer.tryControllerAction((TurnManager) field(screen(), GameScreen.class, "turnManager")));
            return armorer;
        });
        // One frame, so the talk dialog opens before it is read.
        game.run(() -> { });
        TalkDialog talk = assertInstanceOf(TalkDialog.class, game.call(this::popup));
        tap(((Array<Widget>) field(talk, TalkDialog.class, "optionButtons")).get(1));

        ShopDialog shop = assertInstanceOf(ShopDialog.class, game.call(this::popup));
        Array<CooldownWidget> slots = (Array<CooldownWidget>) field(shop, ShopDialog.class, "itemButtons");
        CooldownWidget first = slots.get(0);
        // The button's priority is used as the slot index in Boru's inventory.
        ItemStack ware = boru.getItemInSlot(first.getPriority());
        assertNotNull(ware, "the shop is stocked");
        // These values are read before buying; for example, 10000 gold becoming 9950 gives a paid
        // amount of 50.
        int gold = player.getGold();
        int takings = boru.getGold();
        int owned = player.countItems(ware.getType().getId());
        tap(first);
        tap((Widget) field(shop, ShopDialog.class, "actionButton"));

        int paid = gold - player.getGold();
        assertTrue(paid > 0, "the player pays");
        // Boru's gold must rise by exactly what the player lost, and the player must own one more
        // item of the ware's id.
        assertEquals(takings + paid, boru.getGold(), "the armorer gets the price");
        assertEquals(owned + 1, player.countItems(ware.getType().getId()));
    }
}
