package app.billing;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface PurchaseHistoryListener {
    /**
     * One abstract method, so a lambda or method reference can implement it.
     */
    void onPurchaseHistory(d_2 billingResult, List purchases);
}
