/*
 * Drives BillingRepository against TestStore through connection, the purchase query and purchase
 * results, asserting on the repository's LiveData states. Work that involves the store settles
 * only after idle, so a test can read an intermediate value such as Loading before idling and the
 * final value after it.
 */
package app.billing.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;
import com.pellalix.vr.video.player.hd.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import billing.BillingConnectionState;
import billing.PurchaseState;
import billing.PurchasesState;

public class BillingRepositoryTest extends AppTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets a fresh
     * repository.
     */
    private final BillingRepository repository = new BillingRepository(RuntimeEnvironment.getApplication());

    /**
     * The connection is asynchronous, and idle lets the store's answer set the connection state.
     */
    private void connect() {
        repository.startConnection();
        idle();
    }

    @Test
    public void userWithoutPurchasesHasNoActiveSubscription() {
        connect();
        assertEquals(BillingConnectionState.BillingConnected.INSTANCE, repository.getConnectionState().getValue());

        repository.queryActivePurchases();
        assertEquals(PurchasesState.Loading.INSTANCE, repository.getActivePurchasesLive().getValue());
        idle();

        assertEquals(PurchasesState.NoActiveSubscription.INSTANCE, repository.getActivePurchasesLive().getValue());
    }

    @Test
    public void paidUsersPurchaseIsAcknowledgedAndActive() {
        // Registers a purchase before connecting so that the query finds it. The test then expects
        // the repository to have acknowledged it.
        TestStore.subscribe("premium_weekly");
        connect();

        repository.queryActivePurchases();
        idle();

        PurchasesState state = (PurchasesState) repository.getActivePurchasesLive().getValue();
        List<Purchase> purchases = ((PurchasesState.ActiveSubscription) state).getPurchases();
        assertEquals(List.of("premium_weekly"), purchases.get(0).getProducts());
        assertTrue(purchases.get(0).isAcknowledged());
    }

    @Test
    public void failedConnectionCarriesTheStoresMessage() {
        // The error state keeps the store's message word for word.
        TestStore.failConnection(3, "Billing unavailable");

        connect();

        assertEquals(new BillingConnectionState.BillingConnectionError("Billing unavailable"), repository.getConnectionState().getValue());
    }

    @Test
    public void purchaseErrorsAreNamed() {
        connect();

        // The shown message is not always the store's: code 1 maps to a fixed text, code 6 with an
        // empty message gives a generic text, and code 7 keeps the store's own text.
        repository.onPurchasesUpdated(TestStore.result(1, "User canceled"), null);
        assertEquals(new PurchaseState.PurchaseError("Purchase canceled"), repository.getPurchaseState().getValue());
        repository.onPurchasesUpdated(TestStore.result(6, ""), null);
        assertEquals(new PurchaseState.PurchaseError("Unknown error"), repository.getPurchaseState().getValue());
        repository.onPurchasesUpdated(TestStore.result(7, "Item already owned"), null);
        assertEquals(new PurchaseState.PurchaseError("Item already owned"), repository.getPurchaseState().getValue());
    }
}
