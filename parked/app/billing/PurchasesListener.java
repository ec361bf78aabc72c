package app.billing;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface PurchasesListener {
    /**
     * One abstract method, so a lambda or method reference can implement it.
     */
    void onPurchases(d_2 billingResult, List purchases);
}
