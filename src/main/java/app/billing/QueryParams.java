/*
 * Carries the product type for a purchases query. The Builder refuses to build without a type, and
 * the constructor copies the type out through the static getProductType accessor.
 */
package app.billing;

public final class QueryParams {
    private final String productType;

    QueryParams(Builder builder) {
        productType = Builder.getProductType(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public final String getProductType() {
        return productType;
    }

    public static class Builder {
        private String productType;

        static String getProductType(Builder builder) {
            return builder.productType;
        }

        public QueryParams build() {
            if (productType == null) throw new IllegalArgumentException(
                    "Product type must be set");

            // The value is copied, so later setProductType calls on a reused builder leave this
            // instance unchanged.
            return new QueryParams(this);
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        Builder() {}
    }
}
