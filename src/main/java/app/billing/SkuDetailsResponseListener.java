/*
 * Callback that receives a billing result with a list of SkuDetails.
 */
package app.billing;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult,
            List<com.android.billingclient.api.SkuDetails> skuDetailsList);
}
