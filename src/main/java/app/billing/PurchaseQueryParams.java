package app.billing;

/**
 * Carries a product type string and is built through its Builder. Unlike PurchaseParams, the
 * constructor reads the value from the builder through a static accessor, so the field is final
 * and fixed when build runs.
 */
public final class PurchaseQueryParams {
    private final String productType;

    // The marker argument only tells this constructor apart; callers pass null.
    PurchaseQueryParams(Builder builder, PurchaseQueryParamsMarker marker) {
        this.productType = Builder.getProductType(builder);
    }

    public static Builder builder() {
        return new Builder(null);
    }

    public final String getProductType() {
        return this.productType;
    }

    public static class Builder {
        private String productType;

        Builder(PurchaseQueryParamsBuilderMarker marker) {
        }

        /**
         * Static accessor that lets the outer constructor read the builder's private field.
         */
        static String getProductType(Builder builder) {
            return builder.productType;
        }

        public PurchaseQueryParams build() {
            // Only null is rejected; an empty or unknown product type string passes unchecked.
            if (this.productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            // Each build call makes a new object. Later setProductType calls on the builder do not
            // change objects that were already built.
            return new PurchaseQueryParams(this, null);
        }

        public Builder setProductType(String str) {
            this.productType = str;
            return this;
        }
    }
}
