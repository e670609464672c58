/*
 * Opens the store of a Level built with a null argument and a Platform. It checks that
 * GameUtils.unlockPacks turns on the "armorpack" condition only once that product is paid and
 * purchased, leaving "scrollpack" off.
 */
package billing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.condition.Conditions;
import app.game.GameUtils;
import app.game.Level;
import backend.DefaultBillingService;
import com.badlogic.gdx.Gdx;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import platform.Platform;
import store.GameApp;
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
        // The purchase cache file is removed first so an earlier purchase cannot already count as
        // bought.
        Gdx.files.local("cached_purchases.json").delete();
        level = new Level(null);
        level.setPlatform(new Platform());
    }

    @AfterEach
    void closeStore() {
        // Paid state and condition flags are set through static calls, so they are reset here to
        // keep them from reaching later tests.
        DefaultBillingService.setPaid("armorpack", false);
        Conditions.setFlag("armorpack", false);
        Gdx.files.local("cached_purchases.json").delete();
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
