// Stand-in for Play Billing's internal client-log protobuf message of a billing result (play_billing package; the library is not served as a jar).
package com.google.android.gms.internal.play_billing;

public final class BillingResultDetails {
    private BillingResultDetails() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {}

        public Builder setResponseCode(int responseCode) {
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            return this;
        }
    }
}
