package app.billing;

import com.google.android.gms.internal.play_billing.c4;
import com.google.android.gms.internal.play_billing.d4;
import com.google.android.gms.internal.play_billing.g4;
import com.google.android.gms.internal.play_billing.h4;
import com.google.android.gms.internal.play_billing.j4;
import com.google.android.gms.internal.play_billing.l4;

public final class BillingEventFactory {
    /**
     * Builds a purchase event from the error code, the API method and two values read from the
     * billing result.
     */
    public static d4 createPurchaseEvent(int billingClientErrorCode, int apiMethod,
            com.android.billingclient.api.d_2 billingResult) {
        c4 builder = d4.y();
        j4 purchaseResultEventBuilder = l4.x();

        purchaseResultEventBuilder.l(billingResult.b());
        purchaseResultEventBuilder.k(billingResult.a());
        purchaseResultEventBuilder.m(billingClientErrorCode);

        builder.k(purchaseResultEventBuilder);
        builder.l(apiMethod);

        return builder.g();
    }

    /**
     * Wraps a single response code in an event message.
     */
    public static h4 createResponseCode(int responseCode) {
        g4 builder = h4.x();
        builder.k(responseCode);
        return builder.g();
    }
}
