/*
 * Holds a purchase token for an acknowledge request. Outside this package an instance can only be
 * made through the nested Builder, which checks the token and then copies it in with the
 * package-level assignToken setter.
 */
package app.billing;

public final class AcknowledgeParams {
    private String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    static void assignToken(AcknowledgeParams instance, String source) {
        instance.token = source;
    }

    public String getToken() {
        return token;
    }

    AcknowledgeParams() {}

    public static final class Builder {
        private String token;

        public AcknowledgeParams build() {
            String source = token;
            // Only null is rejected; an empty token string passes.
            if (source == null) throw new IllegalArgumentException(
                    "Purchase token must be set");

            AcknowledgeParams instance = new AcknowledgeParams();
            AcknowledgeParams.assignToken(instance, source);

            return instance;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        Builder() {}
    }
}
