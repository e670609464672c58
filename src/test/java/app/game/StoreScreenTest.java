/*
 * Starts a headless game, pushes a store screen for "episode2" onto the level's screen stack
 * through game.call, reads the buy button's private fields by reflection, and feeds it one click.
 * The checks then read the store, progress and condition state back through game.call. The cached
 * purchases file is deleted before and after each test, so no test starts with one left by
 * another.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.condition.Conditions;
import app.screens2.BuyContentScreen;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import ui.InputEvent;
import ui.TextButton;

/**
 * The store screen in the started game: it shows episode 2 with the billing stand-in's price, and "Buy it!" ends
 * unpaid, leaving the product unbought and episode 2 locked.
 */
class StoreScreenTest {
    private static final Path CACHE = Paths.get("cached_purchases.json");
    private HeadlessGame game;

    @BeforeEach
    void clearCache() throws Exception {
        Files.deleteIfExists(CACHE);
    }

    @AfterEach
    void stopGame() throws Exception {
        if (game != null) game.exit();
        Files.deleteIfExists(CACHE);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    void buyingFromTheStoreScreenEndsUnpaid() throws Exception {
        game = new HeadlessGame();
        Level level = game.level();
        BuyContentScreen screen = game.call(() -> {
            BuyContentScreen store = new BuyContentScreen(level, "episode2");
            level.getScreens().push(store);
            return store;
        });
        assertSame(screen, game.current());
        TextButton buy = (TextButton) field(screen, "buyButton");
        assertEquals("Buy it! Price: 2.99 USD", field(buy, "text"));

        game.run(() -> screen.accept(InputEvent.widget(buy, 0)));
        // The empty run comes after the click so the checks below read state after one more
        // game.run round.
        game.run(() -> { });

        assertFalse(game.call(() -> level.getStore().isPurchased("episode2")));
        assertFalse(game.call(() -> level.getStore().isBusy()));
        assertFalse(game.call(() -> level.getProgress().isUnlocked("episode2")));
        assertFalse(game.call(() -> Conditions.check("episode2")));
        // Enabled stays true after the unpaid attempt, so the button can be pressed again.
        assertEquals(true, field(buy, "enabled"));
    }
}
