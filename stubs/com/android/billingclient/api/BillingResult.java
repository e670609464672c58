// Stand-in for Play Billing's com.android.billingclient.api.BillingResult (no registry serves the library as a jar).
package com.android.billingclient.api;

public final class BillingResult {
    public int getResponseCode() {
        return 0;
    }

    public String getDebugMessage() {
        return "";
    }
}
