// Stand-in for Play Billing's internal client-log protobuf message of a failed API call (play_billing package; the library is not served as a jar).
package com.google.android.gms.internal.play_billing;

public final class ApiFailure {
    private ApiFailure() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {}

        public Builder setBillingResult(BillingResultDetails.Builder billingResult) {
            return this;
        }

        public Builder setApiMethod(int apiMethod) {
            return this;
        }

        public ApiFailure build() {
            return new ApiFailure();
        }
    }
}
