package app.billing;

/**
 * Holds a purchase token and is built only through its Builder, which refuses to build without a
 * token. The builder creates the object through the marker constructor and then writes the token
 * through the package-level static setter. As a result, the public API offers a getter and no
 * setter.
 */
public final class PurchaseParams {
    private String token;

    // The marker argument only tells this constructor apart; callers pass null.
    PurchaseParams(PurchaseParamsMarker marker) {
    }

    /**
     * Lets Builder fill the private field after construction; only code in this package can call
     * it.
     */
    static void setToken(PurchaseParams purchaseParams, String str) {
        purchaseParams.token = str;
    }

    public static Builder builder() {
        return new Builder(null);
    }

    public String getToken() {
        return this.token;
    }

    public static final class Builder {
        private String token;

        Builder(PurchaseParamsBuilderMarker marker) {
        }

        public PurchaseParams build() {
            String str = this.token;
            // Only null is rejected, so an empty token still builds.
            if (str == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            // Each build call makes a new object, so one builder can produce several params
            // objects.
            PurchaseParams purchaseParams = new PurchaseParams(null);
            PurchaseParams.setToken(purchaseParams, str);
            return purchaseParams;
        }

        public Builder setToken(String str) {
            this.token = str;
            return this;
        }
    }
}
