package billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.condition.Conditions;
import app.game.GameUtils;
import app.game.Level;
import backend.DefaultBillingService;
import com.badlogic.gdx.Gdx;
import java.math.BigDecimal;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import platform.Platform;
import store.GameApp;
import store.Product;
import world.TestWorld;

/**
 * The store that Level.getStore() gives the store screen, on the billing stand-in: unpaid unless the test marks a
 * product paid.
 */
@ExtendWith(TestWorld.Headless.class)
class PurchaseManagerTest {
    private Level level;

    @BeforeEach
    void openStore() {
        Gdx.files.local("cached_purchases.json").delete();
        level = new Level(null);
        level.setPlatform(new Platform());
    }

    @AfterEach
    void closeStore() {
        DefaultBillingService.setPaid("armorpack", false);
        Conditions.setFlag("armorpack", false);
        Gdx.files.local("cached_purchases.json").delete();
    }

    @Test
    void unpaidPurchaseLeavesProductUnboughtAndEpisode2Locked() {
        GameApp store = level.getStore();
        assertTrue(store.isAvailable());
        Product episode = store.getProduct("episode2");
        assertEquals(new BigDecimal("2.99"), episode.getPrice());
        assertEquals("USD", episode.getCurrency());

        store.purchase("episode2");

        assertFalse(store.isPurchased("episode2"));
        assertFalse(store.isBusy());
        assertTrue(store.hasChanges());
        assertNotNull(level.getProgress().getValue("episode2"));
        assertFalse(level.getProgress().isUnlocked("episode2"));
        GameUtils.unlockPacks(store, "episodes/ep2/episode.json");
        assertFalse(Conditions.check("episode2"));
    }

    @Test
    void paidPurchaseUnlocksItsPackFlag() {
        GameApp store = level.getStore();
        GameUtils.unlockPacks(store, null);
        assertFalse(Conditions.check("armorpack"));

        DefaultBillingService.setPaid("armorpack", true);
        store.purchase("armorpack");

        assertTrue(store.isPurchased("armorpack"));
        GameUtils.unlockPacks(store, null);
        assertTrue(Conditions.check("armorpack"));
        assertFalse(Conditions.check("scrollpack"));
    }
}
