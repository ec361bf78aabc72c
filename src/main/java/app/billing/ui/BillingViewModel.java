/*
 * Gives the UI one BillingRepository for the lifetime of this ViewModel. The constructor builds
 * the repository from the Application and captures its read-only flows once; the action methods
 * forward to it, and onCleared ends the billing connection. startConnection must come before the
 * other actions, because each repository call reads the client it creates.
 */
package app.billing.ui;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.billing.data.BillingRepository;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.StateFlow;

import billing.BillingConnectionState;
import billing.PurchaseState;
import billing.PurchasesState;
import billing.RestoreState;

import com.android.billingclient.api.ProductDetails;

import java.util.Map;

public final class BillingViewModel extends AndroidViewModel {
    private final BillingRepository repository;
    private final StateFlow<BillingConnectionState> connectionState;
    private final StateFlow<Map<String, ProductDetails>> productDetailsMap;
    private final StateFlow<PurchaseState> purchaseState;
    private final StateFlow<PurchasesState> activePurchases;
    private final StateFlow<RestoreState> consumeState;

    /**
     * Passing the Application as context means the repository keeps no Activity; an Activity is
     * only passed into a single purchase call.
     */
    public BillingViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        this.repository = new BillingRepository(application);
        this.connectionState = this.repository.getConnectionState();
        this.productDetailsMap = this.repository.getProductDetails();
        this.purchaseState = this.repository.getPurchaseState();
        this.activePurchases = this.repository.getActivePurchasesLive();
        this.consumeState = this.repository.getConsumeState();
    }

    /**
     * Ends the billing connection when the ViewModel is discarded; this does nothing if
     * startConnection never ran.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        this.repository.endConnection();
    }

    public final void startConnection() {
        this.repository.startConnection();
    }

    public final void queryProductDetails() {
        this.repository.queryProductDetails();
    }

    public final void resetPurchaseState() {
        this.repository.resetPurchaseState();
    }

    public final void refreshPurchases() {
        this.repository.queryActivePurchases();
    }

    public final StateFlow<BillingConnectionState> getConnectionState() {
        return this.connectionState;
    }

    public final StateFlow<Map<String, ProductDetails>> getProductDetails() {
        return this.productDetailsMap;
    }

    public final StateFlow<PurchaseState> getPurchaseState() {
        return this.purchaseState;
    }

    public final StateFlow<RestoreState> getConsumeState() {
        return this.consumeState;
    }

    public final StateFlow<PurchasesState> getActivePurchases() {
        return this.activePurchases;
    }

    /**
     * Looks the id up in the current snapshot of the product map. Before a product query has
     * succeeded, or for an id it did not return, the call silently does nothing and purchaseState
     * stays unchanged.
     */
    public final void purchase(Activity activity, String productId) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(productId, "productId");
        com.android.billingclient.api.ProductDetails product = (com.android.billingclient.api.ProductDetails) ((Map) this.productDetailsMap.getValue()).get(productId);
        if (product == null) {
            return;
        }
        this.repository.launchBillingFlow(activity, product);
    }
}
