// Stand-in for the Play Billing client. The served billing library needs the Play Store's billing
// service, which can't be had here, so this client answers for the store: it connects, offers the
// subscriptions of products.properties, and the user owns nothing. A purchase flow never completes:
// it reports that the user cancelled. Results arrive on a later turn of the main looper. Only tests,
// from their own code in this package, give the user a purchase or change the store's answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.billing.PurchaseParams;
import app.billing.PurchaseQueryParams;
import app.billing.PurchasesListener;
import billing.ConnectionListener;
import billing.PurchasesUpdateListener;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The user's purchases at the store: none. */
    static final List<Purchase> owned = new ArrayList<>();
    /** The store's offer, from products.properties. */
    static final Properties catalogue = new Properties();
    /** How the store answers a connection. */
    static BillingResult setupResult = new BillingResult(OK, "");
    /** The purchase flow the store was last asked to show. */
    static BillingFlowParams shownFlow;

    static {
        try (InputStream in = BillingClient.class.getResourceAsStream("products.properties")) {
            catalogue.load(in);
        } catch (IOException | NullPointerException e) {
            catalogue.clear();
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdateListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdateListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(ConnectionListener connectionListener) {
        BillingResult result = setupResult;
        main.post(() -> {
            ready = result.getResponseCode() == OK;
            connectionListener.onBillingSetupFinished(result);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String id = product.getProductId();
            String phases = catalogue.getProperty(id + ".phases");
            if (phases != null && product.getProductType().equals(catalogue.getProperty(id + ".type"))) {
                found.add(new ProductDetails(id, catalogue.getProperty(id + ".name", id),
                        catalogue.getProperty(id + ".offerToken", id), List.of(phases.split(","))));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(OK, ""), found));
    }

    public void queryPurchasesAsync(PurchaseQueryParams params, PurchasesListener purchasesListener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        main.post(() -> purchasesListener.onPurchases(new BillingResult(OK, ""), purchases));
    }

    public void acknowledgePurchase(PurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.getToken())) {
                purchase.acknowledge();
                main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK, "")));
                return;
            }
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(ITEM_NOT_OWNED, "Item not owned")));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        shownFlow = params;
        main.post(() -> {
            if (listener != null) listener.onPurchasesUpdated(new BillingResult(USER_CANCELED, "User canceled"), null);
        });
        return new BillingResult(OK, "");
    }

    public static class Builder {
        private PurchasesUpdateListener listener;

        private Builder() {
        }

        /** enablePendingPurchases. */
        public Builder b() {
            return this;
        }

        public Builder setListener(PurchasesUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
