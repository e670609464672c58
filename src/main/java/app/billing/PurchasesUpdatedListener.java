/*
 * Callback that receives a billing result with a list of updated purchases.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult,
            List<Purchase> purchases);
}
