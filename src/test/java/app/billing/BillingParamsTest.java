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
        assertEquals("tok", AcknowledgeParams.newBuilder().setToken("tok").build().getToken());
        assertEquals("", AcknowledgeParams.newBuilder().setToken("").build().getToken());
    }

    @Test
    void consumeParamsNeedAToken() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ConsumeParams.newBuilder().setToken("tok").setToken(null).build());
        assertEquals("Purchase token must be set", e.getMessage());
        assertEquals("tok", ConsumeParams.newBuilder().setToken("tok").build().getToken());
    }

    @Test
    void queryParamsNeedAProductType() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> QueryParams.newBuilder().build());
        assertEquals("Product type must be set", e.getMessage());
        assertEquals("inapp", QueryParams.newBuilder().setProductType("inapp").build().getProductType());
    }
}
