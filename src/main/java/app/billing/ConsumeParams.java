/*
 * Holds a purchase token for a consume request. Outside this package an instance can only be made
 * through the nested Builder, whose build step checks the token and then sets it with assignToken.
 */
package app.billing;

public final class ConsumeParams {
    private String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    static void assignToken(ConsumeParams instance, String source) {
        instance.token = source;
    }

    public String getToken() {
        return token;
    }

    ConsumeParams() {}

    public static final class Builder {
        private String token;

        public ConsumeParams build() {
            String source = token;
            // A null token fails here; an empty string is accepted.
            if (source == null) throw new IllegalArgumentException(
                    "Purchase token must be set");

            ConsumeParams instance = new ConsumeParams();
            ConsumeParams.assignToken(instance, source);

            return instance;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        Builder() {}
    }
}
