/*
 * Pairs a billing result with a raw purchase list. The constructor stores both references as
 * given, so getPurchases returns the caller's own list.
 */
package app.billing;

import java.util.List;

public final class PurchasesResult {
    private final com.android.billingclient.api.BillingResult billingResult;
    private final List purchases;

    public PurchasesResult(com.android.billingclient.api.BillingResult billingResult, List purchases) {
        this.billingResult = billingResult;
        this.purchases = purchases;
    }

    public final com.android.billingclient.api.BillingResult getBillingResult() {
        return billingResult;
    }

    public final List getPurchases() {
        return purchases;
    }
}
