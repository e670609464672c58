/*
 * Callback that receives the billing result of an acknowledge request.
 */
package app.billing;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult);
}
