/*
 * Wraps a Play Billing client for subscriptions and reports every result through state flows
 * instead of return values. startConnection must run first: it creates the client and registers
 * this object as its purchase listener. Every later call (product query, active-purchase query,
 * billing flow, acknowledgement) reads that client and throws if it was never set. Asynchronous
 * client callbacks land in static helpers that write the mutable flows, while callers see only
 * read-only views. A purchase, whether from the billing flow or found by a query, is acknowledged
 * before it is reported as success or as an active subscription.
 */
package app.billing.data;

import billing.ConnectionListener;
import app.billing.PurchaseQueryParams;
import app.billing.PurchaseParams;
import billing.PurchasesUpdateListener;
import kotlin.jvm.internal.Intrinsics;

import com.pellalix.vr.video.player.hd.util.AppConstants;

import billing.BillingConnectionState;
import billing.RestoreState;
import billing.PurchaseState;
import billing.PurchasesState;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Implementing the purchase listener lets results of launchBillingFlow come back to this same
 * instance through onPurchasesUpdated.
 */
public final class BillingRepository implements PurchasesUpdateListener {
    /**
     * Set anew by each startConnection call; endConnection is the only reader that tolerates it
     * being null.
     */
    private BillingClient billingClient;
    private final Context context;
    /**
     * Each state is a mutable flow written only inside this class, paired with an asStateFlow view
     * that the getters return, so observers can read but never set it.
     */
    private final MutableStateFlow connectionState;
    private final StateFlow connectionStateLive;
    /**
     * Maps product id to ProductDetails; it stays empty until a successful product query replaces
     * the whole map.
     */
    private final MutableStateFlow productDetailsMap;
    private final StateFlow productDetailsLive;
    /**
     * Idle, then loading while the billing flow is open, then success or error from
     * onPurchasesUpdated; resetPurchaseState brings it back to idle.
     */
    private final MutableStateFlow purchaseState;
    private final StateFlow purchaseStateLive;
    /**
     * Outcome of queryActivePurchases: loading, error, no subscription, or the list of
     * acknowledged purchases.
     */
    private final MutableStateFlow activePurchases;
    private final StateFlow activePurchasesLive;
    private final MutableStateFlow consumeState;
    private final StateFlow consumeStateLive;

    /**
     * Every flow starts with its idle value (an empty map for product details), so a collector
     * gets a defined state before any connection exists.
     */
    public BillingRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        MutableStateFlow connectionStateFlow = StateFlowKt.MutableStateFlow(BillingConnectionState.BillingIdle.INSTANCE);
        this.connectionState = connectionStateFlow;
        this.connectionStateLive = FlowKt.asStateFlow(connectionStateFlow);
        MutableStateFlow productDetailsFlow = StateFlowKt.MutableStateFlow(MapsKt.emptyMap());
        this.productDetailsMap = productDetailsFlow;
        this.productDetailsLive = FlowKt.asStateFlow(productDetailsFlow);
        MutableStateFlow purchaseStateFlow = StateFlowKt.MutableStateFlow(PurchaseState.PurchaseIdle.INSTANCE);
        this.purchaseState = purchaseStateFlow;
        this.purchaseStateLive = FlowKt.asStateFlow(purchaseStateFlow);
        MutableStateFlow activePurchasesFlow = StateFlowKt.MutableStateFlow(PurchasesState.Idle.INSTANCE);
        this.activePurchases = activePurchasesFlow;
        this.activePurchasesLive = FlowKt.asStateFlow(activePurchasesFlow);
        MutableStateFlow consumeStateFlow = StateFlowKt.MutableStateFlow(RestoreState.Idle.INSTANCE);
        this.consumeState = consumeStateFlow;
        this.consumeStateLive = FlowKt.asStateFlow(consumeStateFlow);
    }

    /**
     * Publishes connecting, then builds a fresh client on each call and stores it in the field.
     * The outcome is reported only through connectionState: response 0 (OK) gives connected, and
     * any other code gives an error carrying the library's debug message.
     */
    public final void startConnection() {
        this.connectionState.setValue(BillingConnectionState.BillingConnecting.INSTANCE);
        BillingClient client = BillingClient.newBuilder(this.context).b().setListener(this).build();
        this.billingClient = client;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            client = null;
        }
        client.startConnection(new ConnectionListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                Intrinsics.checkNotNullParameter(billingResult, "billingResult");
                // Code 0 is the library's OK response; every other code, transient or not, becomes
                // a connection error.
                if (billingResult.getResponseCode() == 0) {
                    BillingRepository.this.connectionState.setValue(BillingConnectionState.BillingConnected.INSTANCE);
                } else {
                    MutableStateFlow mutableState = BillingRepository.this.connectionState;
                    String debugMessage = billingResult.getDebugMessage();
                    Intrinsics.checkNotNullExpressionValue(debugMessage, "getDebugMessage(...)");
                    mutableState.setValue(new BillingConnectionState.BillingConnectionError(debugMessage));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No retry happens here; reconnecting means calling startConnection again.
                BillingRepository.this.connectionState.setValue(new BillingConnectionState.BillingDisconnected("Billing service disconnected"));
            }
        });
    }

    /**
     * Ends the connection only when a client exists and reports ready, so it does nothing before
     * startConnection or once the client is no longer ready.
     */
    public final void endConnection() {
        BillingClient client = this.billingClient;
        if (client != null) {
            BillingClient readyClient = null;
            if (client == null) {
                Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                client = null;
            }
            if (client.isReady()) {
                BillingClient current = this.billingClient;
                if (current == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                } else {
                    readyClient = current;
                }
                readyClient.endConnection();
            }
        }
    }

    /**
     * Asks for details of the two subscription ids from AppConstants in one request; the answer
     * arrives asynchronously in onProductDetailsQueried.
     */
    public final void queryProductDetails() {
        com.android.billingclient.api.QueryProductDetailsParams build = com.android.billingclient.api.QueryProductDetailsParams.newBuilder()
                .setProductList(CollectionsKt.listOf(new com.android.billingclient.api.QueryProductDetailsParams.Product[]{com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(AppConstants.premiumWeeklyId).setProductType("subs").build(), com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(AppConstants.premiumMonthlyId).setProductType("subs").build()}))
                .build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        BillingClient client = this.billingClient;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            client = null;
        }
        client.queryProductDetailsAsync(build, (billingResult, productDetailsList) -> onProductDetailsQueried(this, billingResult, productDetailsList));
    }

    /**
     * On response 0 it fills a new map keyed by product id and publishes it with a single
     * setValue, so observers never see a half-filled map. On any other code the previous map stays
     * and nothing is logged. If an id repeats, the later ProductDetails in list order wins.
     */
    private static final void onProductDetailsQueried(BillingRepository billingRepository, com.android.billingclient.api.BillingResult billingResult, List productDetailsList) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        Intrinsics.checkNotNullParameter(productDetailsList, "productDetailsList");
        if (billingResult.getResponseCode() == 0) {
            MutableStateFlow mutableState = billingRepository.productDetailsMap;
            // Capacity follows the list size but never drops below 16, so for the two requested
            // products the 16 floor applies.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(productDetailsList, 10)), 16);
            LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
            for (Object obj : productDetailsList) {
                com.android.billingclient.api.ProductDetails details = (com.android.billingclient.api.ProductDetails) obj;
                Log.i("BillingRepository", "Queried product: " + details.getProductId());
                String productId = details.getProductId();
                Intrinsics.checkNotNullExpressionValue(productId, "getProductId(...)");
                linkedHashMap.put(productId, obj);
            }
            mutableState.setValue(linkedHashMap);
        }
    }

    /**
     * These getters return the views built in the constructor, so each call yields the same flow
     * instance.
     */
    public final StateFlow getConnectionState() {
        return this.connectionStateLive;
    }

    public final StateFlow getProductDetails() {
        return this.productDetailsLive;
    }

    public final StateFlow getPurchaseState() {
        return this.purchaseStateLive;
    }

    /**
     * Code 1 (user canceled) and any other non-zero code both become PurchaseError, the latter
     * carrying the debug message. On code 0, each purchase passes through acknowledgePurchase and
     * only then becomes PurchaseSuccess. A null list on code 0 leaves the state as it was, for
     * example still loading after launchBillingFlow.
     */
    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List purchases) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        if (responseCode != 0) {
            if (responseCode != 1) {
                MutableStateFlow mutableState = this.purchaseState;
                String message = billingResult.getDebugMessage();
                // An empty debug message is replaced, so the error state always carries readable
                // text.
                if (message.length() == 0) {
                    message = "Unknown error";
                }
                Intrinsics.checkNotNullExpressionValue(message, "ifEmpty(...)");
                mutableState.setValue(new PurchaseState.PurchaseError(message));
                return;
            }
            this.purchaseState.setValue(new PurchaseState.PurchaseError("Purchase canceled"));
            return;
        }
        if (purchases != null) {
            // With several purchases in one update, each publishes its own PurchaseSuccess when
            // its acknowledgement finishes, and the flow ends up holding whichever finished last.
            for (final Purchase purchase : (Iterable<? extends Purchase>) purchases) {
                acknowledgePurchase(purchase, new Function0() {
                    @Override
                    public final Object invoke() {
                        Unit unit = BillingRepository.publishPurchase(purchase, BillingRepository.this);
                        return unit;
                    }
                });
            }
        }
    }

    /**
     * Runs the callback only for purchases in state 1 (purchased). An unacknowledged one is
     * acknowledged first, and the callback waits for a successful response; an already
     * acknowledged one runs the callback at once. Purchases in any other state never run it, so
     * nothing is published for them.
     */
    private final void acknowledgePurchase(Purchase purchase, Function0 function0) {
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            PurchaseParams acknowledgeParams = PurchaseParams.builder().setToken(purchase.getPurchaseToken()).build();
            Intrinsics.checkNotNullExpressionValue(acknowledgeParams, "build(...)");
            BillingClient client = this.billingClient;
            if (client == null) {
                Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                client = null;
            }
            client.acknowledgePurchase(acknowledgeParams, result -> onAcknowledgeResult(function0, result));
            return;
        }
        if (purchase.getPurchaseState() == 1) {
            function0.invoke();
        }
    }

    /**
     * A failed acknowledgement is only logged and the callback is dropped, so the related flow
     * keeps its previous value, such as loading.
     */
    private static final void onAcknowledgeResult(Function0 function0, com.android.billingclient.api.BillingResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (result.getResponseCode() == 0) {
            function0.invoke();
            return;
        }
        Log.w("BillingRepository", "Acknowledge failed: " + result.getResponseCode() + " - " + result.getDebugMessage());
    }

    /**
     * Returns the purchase state to idle, for example after a success or error has been handled,
     * so a later collector starts from idle.
     */
    public final void resetPurchaseState() {
        this.purchaseState.setValue(PurchaseState.PurchaseIdle.INSTANCE);
    }

    /**
     * Publishes Loading at once, then queries purchases of product type subs. onPurchasesQueried
     * turns the answer into Error, NoActiveSubscription or ActiveSubscription.
     */
    public final void queryActivePurchases() {
        Log.d("BillingRepository", "Checking active purchases...");
        this.activePurchases.setValue(PurchasesState.Loading.INSTANCE);
        PurchaseQueryParams queryParams = PurchaseQueryParams.builder().setProductType("subs").build();
        Intrinsics.checkNotNullExpressionValue(queryParams, "build(...)");
        BillingClient client = this.billingClient;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            client = null;
        }
        client.queryPurchasesAsync(queryParams, (billingResult, purchasesList) -> onPurchasesQueried(this, billingResult, purchasesList));
    }

    public final StateFlow getActivePurchasesLive() {
        return this.activePurchasesLive;
    }

    public final StateFlow getConsumeState() {
        return this.consumeStateLive;
    }

    /**
     * Uses the product's first subscription offer. If the offer list is null or empty, or the
     * offer has no token, it returns without touching any state. Otherwise the final result
     * arrives later through onPurchasesUpdated.
     */
    public final void launchBillingFlow(Activity activity, com.android.billingclient.api.ProductDetails productDetails) {
        com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails offerOrNull;
        String offerToken;
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(productDetails, "productDetails");
        List offerDetails = productDetails.getSubscriptionOfferDetails();
        if (offerDetails == null || (offerOrNull = (com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails) CollectionsKt.firstOrNull(offerDetails)) == null || (offerToken = offerOrNull.getOfferToken()) == null) {
            return;
        }
        BillingFlowParams.ProductDetailsParams flowProductParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build();
        Intrinsics.checkNotNullExpressionValue(flowProductParams, "build(...)");
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(CollectionsKt.listOf(flowProductParams)).build();
        Intrinsics.checkNotNullExpressionValue(billingFlowParams, "build(...)");
        // Set before the flow opens so observers can show progress; it stays loading until
        // onPurchasesUpdated replaces it.
        this.purchaseState.setValue(PurchaseState.PurchaseLoading.INSTANCE);
        BillingClient client = this.billingClient;
        if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            client = null;
        }
        client.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Reduces a purchase query to one PurchasesState. A non-zero code publishes Error with the
     * debug message, and an empty list publishes NoActiveSubscription. Otherwise each purchase in
     * state 1 is acknowledged with a callback that adds it to a list shared by all callbacks of
     * this query, while purchases in other states are only logged.
     */
    private static final void onPurchasesQueried(BillingRepository billingRepository, com.android.billingclient.api.BillingResult billingResult, List purchasesList) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        Intrinsics.checkNotNullParameter(purchasesList, "purchasesList");
        Log.d("BillingRepository", "Query result: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
        StringBuilder sb = new StringBuilder("Purchases list size: ");
        sb.append(purchasesList.size());
        Log.d("BillingRepository", sb.toString());
        if (billingResult.getResponseCode() != 0) {
            Log.e("BillingRepository", "Billing error: " + billingResult.getDebugMessage());
            MutableStateFlow mutableState = billingRepository.activePurchases;
            String debugMessage = billingResult.getDebugMessage();
            Intrinsics.checkNotNullExpressionValue(debugMessage, "getDebugMessage(...)");
            mutableState.setValue(new PurchasesState.Error(debugMessage));
            return;
        }
        if (!(!purchasesList.isEmpty())) {
            Log.d("BillingRepository", "No active purchases found.");
            billingRepository.activePurchases.setValue(PurchasesState.NoActiveSubscription.INSTANCE);
            return;
        }
        // onPurchaseAcknowledged compares this list's size with purchasesList to detect the last
        // acknowledgement. Example: with two purchased entries, the second callback brings the
        // size to 2 and publishes both.
        final ArrayList arrayList = new ArrayList();
        for (final Purchase purchase : (Iterable<? extends Purchase>) purchasesList) {
            Log.d("BillingRepository", "Found purchase: " + purchase.a() + ", state: " + purchase.getPurchaseState());
            if (purchase.getPurchaseState() == 1) {
                Log.d("BillingRepository", "Acknowledging purchase: " + purchase.a());
                Intrinsics.checkNotNull(purchase);
                billingRepository.acknowledgePurchase(purchase, new Function0() {
                    @Override
                    public final Object invoke() {
                        Unit unit = BillingRepository.onPurchaseAcknowledged(purchase, arrayList, purchasesList, billingRepository);
                        return unit;
                    }
                });
            } else {
                Log.d("BillingRepository", "Purchase not in PURCHASED state: " + purchase.a());
            }
        }
    }

    /**
     * Appends one acknowledged purchase. When the shared list reaches the size of the full query
     * result, it publishes an ActiveSubscription holding a copy made by toList, so later changes
     * to the working list cannot alter the published value.
     */
    private static final Unit onPurchaseAcknowledged(Purchase purchase, List acknowledged, List purchasesList, BillingRepository this$0) {
        Log.d("BillingRepository", "Purchase acknowledged: " + purchase.a());
        Intrinsics.checkNotNull(purchase);
        acknowledged.add(purchase);
        // Publish only once every queried purchase has been acknowledged
        if (acknowledged.size() == purchasesList.size()) {
            if (!(!acknowledged.isEmpty())) {
                Log.d("BillingRepository", "No active purchases after acknowledgment.");
                this$0.activePurchases.setValue(PurchasesState.NoActiveSubscription.INSTANCE);
            } else {
                Log.d("BillingRepository", "Active purchases detected: " + acknowledged.size());
                this$0.activePurchases.setValue(new PurchasesState.ActiveSubscription(CollectionsKt.toList(acknowledged)));
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Reports success with the purchase and its first product id; an empty products list yields a
     * null id.
     */
    private static final Unit publishPurchase(Purchase purchase, BillingRepository billingRepository) {
        List products = purchase.getProducts();
        Intrinsics.checkNotNullExpressionValue(products, "getProducts(...)");
        Object firstProduct = CollectionsKt.firstOrNull(products);
        String str = (String) firstProduct;
        billingRepository.purchaseState.setValue(new PurchaseState.PurchaseSuccess(purchase, str));
        return Unit.INSTANCE;
    }
}
