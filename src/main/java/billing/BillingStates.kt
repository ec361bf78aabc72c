package billing

import com.android.billingclient.api.Purchase

/** The billing connection, as BillingRepository reports it. */
sealed class BillingConnectionState {
    data object BillingIdle : BillingConnectionState()
    data object BillingConnecting : BillingConnectionState()
    data object BillingConnected : BillingConnectionState()
    data class BillingDisconnected(val reason: String) : BillingConnectionState()
    data class BillingConnectionError(val message: String) : BillingConnectionState()
}

/** A purchase the user started on the premium screen. */
sealed class PurchaseState {
    data object PurchaseIdle : PurchaseState()
    data object PurchaseLoading : PurchaseState()
    data class PurchaseSuccess(val purchase: Purchase, val productId: String) : PurchaseState()
    data class PurchaseError(val message: String) : PurchaseState()
}

/** The user's subscriptions, as the store lists them. */
sealed class PurchasesState {
    data object Idle : PurchasesState()
    data object Loading : PurchasesState()
    data object NoActiveSubscription : PurchasesState()
    data class ActiveSubscription(val purchases: List<Purchase>) : PurchasesState()
    data class Error(val message: String) : PurchasesState()
}

/** Restoring purchases. */
sealed class RestoreState {
    data object Idle : RestoreState()
}
