/*
 * Immutable pair of a billing result and a purchase list. Both references are stored as given:
 * neither is checked for null, and the list is not copied.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchaseListResult {
    private final List purchases;
    private final BillingResult billingResult;

    public PurchaseListResult(BillingResult billingResult, List purchases) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    public final BillingResult getBillingResult() {
        return this.billingResult;
    }

    public final List getPurchases() {
        return this.purchases;
    }
}
