/*
 * Callback that receives a billing result with an untyped purchase-history list.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchaseHistoryListener {
    void onPurchaseHistory(BillingResult billingResult, List purchases);
}
