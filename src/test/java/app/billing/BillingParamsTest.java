/*
 * Checks that the acknowledge, consume and query params builders each throw
 * IllegalArgumentException with a fixed message when build runs before their required value is
 * set.
 */
package app.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The params builders refuse to build until their one required value is set. */
class BillingParamsTest {
    @Test
    void acknowledgeParamsNeedAToken() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> AcknowledgeParams.newBuilder().build());
        assertEquals("Purchase token must be set", e.getMessage());
    }

    @Test
    void consumeParamsNeedAToken() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ConsumeParams.newBuilder().setToken("tok").setToken(null).build());
        assertEquals("Purchase token must be set", e.getMessage());
    }

    @Test
    void queryParamsNeedAProductType() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> QueryParams.newBuilder().build());
        assertEquals("Product type must be set", e.getMessage());
    }
}
