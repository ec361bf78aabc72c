// Stand-in for the Play Billing connection callback (BillingClientStateListener).
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConnectionListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
