/*
 * Callback that receives a consume request's billing result and its purchase token.
 */
package app.billing;

public interface ConsumeResponseListener {
    void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String purchaseToken);
}
