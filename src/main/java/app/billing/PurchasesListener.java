/*
 * Callback that receives a billing result with an untyped purchase list.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesListener {
    void onPurchases(BillingResult billingResult, List purchases);
}
