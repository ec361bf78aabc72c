package app.billing;

/**
 * Marker type that tells a constructor apart from the others; its only value is null.
 */
final class PurchaseParamsMarker {
    private PurchaseParamsMarker() {
    }
}
