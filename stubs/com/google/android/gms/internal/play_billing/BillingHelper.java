// Stand-in for Play Billing's internal logger (BillingHelper, play_billing package; the library is not served as a jar).
package com.google.android.gms.internal.play_billing;

public final class BillingHelper {
    private BillingHelper() {}

    public static void logWarn(String tag, String msg) {
        System.err.println("W/" + tag + ": " + msg);
    }
}
