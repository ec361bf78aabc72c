package com.android.billingclient.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * Test-side control of the billing stand-in's store, which by itself answers unpaid: a paid user,
 * a failing connection, a plan without a trial, and results as the store gives them.
 */
public final class TestStore {
    private TestStore() {
    }

    public static void subscribe(String productId) {
        BillingClient.owned.add(new Purchase("GPA.0001", "token-" + productId, List.of(productId), 1));
    }

    public static void failConnection(int responseCode, String debugMessage) {
        BillingClient.setupResult = new BillingResult(responseCode, debugMessage);
    }

    public static void priceWithoutTrial(String productId, String formattedPrice) {
        BillingClient.catalogue.setProperty(productId + ".phases", formattedPrice);
    }

    public static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    /** The product of the purchase flow the store last showed, or null. */
    public static String shownProduct() {
        BillingFlowParams flow = BillingClient.shownFlow;
        return flow == null ? null : flow.productDetailsParamsList.get(0).productDetails.getProductId();
    }

    /** Back to the store's own answers. */
    public static void reset() {
        BillingClient.owned.clear();
        BillingClient.shownFlow = null;
        BillingClient.setupResult = new BillingResult(0, "");
        try (InputStream in = BillingClient.class.getResourceAsStream("products.properties")) {
            BillingClient.catalogue.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
