package app.billing;

import com.android.billingclient.api.d_2;

import java.util.List;

public final class PurchaseListResult {
    private final List purchases;
    private final d_2 billingResult;

    public PurchaseListResult(d_2 billingResult, List purchases) {
        // The list is kept by reference, so later changes by its owner show through.
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final d_2 getBillingResult() {
        return this.billingResult;
    }

    public final List getPurchases() {
        return this.purchases;
    }
}
