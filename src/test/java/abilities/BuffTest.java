/*
 * Checks that the stoneskin buff's stat modifier turns 3 into 7, after all status effects are
 * registered once before any test runs.
 */
package abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.content.StatusEffectRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class BuffTest {

    @BeforeAll
    static void registerBuffs() {
        StatusEffectRegistry.registerAll();
    }

    @Test
    public void stoneskinAddsToDamage() {
        assertEquals(7, Buff.create("stoneskin").modifyStat(3));
    }
}
