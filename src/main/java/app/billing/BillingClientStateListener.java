/*
 * Callbacks for billing setup finishing and for the service disconnecting.
 */
package app.billing;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult);
}
