/*
 * Builds ApiFailure and ApiSuccess records. createPurchaseEvent puts a call's response code, debug
 * message and the client's own error code into a BillingResultDetails, then tags it with the API
 * method number inside an ApiFailure. createResponseCode builds an ApiSuccess that holds only a
 * response code.
 */
package app.billing;

import com.google.android.gms.internal.play_billing.ApiFailure;
import com.google.android.gms.internal.play_billing.ApiSuccess;
import com.google.android.gms.internal.play_billing.BillingResultDetails;

public final class BillingEventFactory {
    public static ApiFailure createPurchaseEvent(int billingClientErrorCode, int apiMethod,
            com.android.billingclient.api.BillingResult billingResult) {
        ApiFailure.Builder builder = ApiFailure.newBuilder();
        BillingResultDetails.Builder purchaseResultEventBuilder = BillingResultDetails.newBuilder();

        purchaseResultEventBuilder.setResponseCode(billingResult.getResponseCode());
        purchaseResultEventBuilder.setDebugMessage(billingResult.getDebugMessage());
        // The caller's error code is stored beside the service's response code, so both reach the
        // record.
        purchaseResultEventBuilder.setErrorCode(billingClientErrorCode);

        builder.setBillingResult(purchaseResultEventBuilder);
        builder.setApiMethod(apiMethod);

        return builder.build();
    }

    public static ApiSuccess createResponseCode(int responseCode) {
        ApiSuccess.Builder builder = ApiSuccess.newBuilder();
        builder.setResponseCode(responseCode);
        return builder.build();
    }
}
