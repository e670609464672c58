// Stand-in for Play Billing's internal client-log protobuf message of a single response code (play_billing package; the library is not served as a jar).
package com.google.android.gms.internal.play_billing;

public final class ApiSuccess {
    private ApiSuccess() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {}

        public Builder setResponseCode(int responseCode) {
            return this;
        }

        public ApiSuccess build() {
            return new ApiSuccess();
        }
    }
}
