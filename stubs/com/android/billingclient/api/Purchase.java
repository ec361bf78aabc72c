// Stand-in for a Play Billing purchase (state 1 is purchased). The stand-in store creates none.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final List<String> products;
    private final int purchaseState;
    private boolean acknowledged;

    Purchase(String orderId, String purchaseToken, List<String> products, int purchaseState) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.products = products;
        this.purchaseState = purchaseState;
    }

    /** getOrderId. */
    public String a() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Changes this object in place, unlike Play Billing, whose Purchase keeps its queried state.
     */
    void acknowledge() {
        acknowledged = true;
    }
}
