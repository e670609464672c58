/*
 * Callback that receives the billing result and purchase list of a purchases query.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult billingResult,
            List<Purchase> purchases);
}
