// Stand-in for the Play Billing purchase updates callback (PurchasesUpdatedListener).
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesUpdateListener {
    void onPurchasesUpdated(BillingResult billingResult, List purchases);
}
