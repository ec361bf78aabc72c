/*
 * A paywall screen that shows weekly and monthly subscription plans and starts a purchase through
 * an activity-scoped BillingViewModel. Each plan card shows a shimmer placeholder until its
 * product details arrive. Connectivity drives the chain: an internet-available emission calls
 * startConnection, a BillingConnected state calls queryProductDetails, and the product map then
 * fills the price views and sets the default selection. selectedProduct is shared by the plan-card
 * taps, the product collector and the purchase button. A successful purchase saves the premium
 * flag and removes this fragment by its tag. onCreateView must run before onViewCreated, because
 * it assigns the lateinit binding, networkMonitor and viewModel that the collectors use.
 */
package app.media.picker

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.android.billingclient.api.ProductDetails
import com.google.android.material.snackbar.Snackbar
import com.pellalix.vr.video.player.hd.R
import com.pellalix.vr.video.player.hd.util.AppConstants
import com.pellalix.vr.video.player.hd.util.NetworkMonitor
import com.pellalix.vr.video.player.hd.util.PreferenceStore

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import app.billing.ui.AdViewModel
import app.billing.ui.BillingViewModel

import billing.BillingConnectionState
import billing.PurchaseState
import billing.RestoreState

import databinding.PremiumBinding

/**
 * Build it with createInstance so that fromSplash travels in the arguments Bundle and comes back
 * when the fragment is recreated.
 */
class PremiumFragment : Fragment() {


    private lateinit var binding: PremiumBinding
    /**
     * Read in onCreate and passed as the closed value only when the user closes the screen with
     * the X button; the purchase path always passes true instead.
     */
    private var fromSplash: Boolean = false

    private lateinit var networkMonitor: NetworkMonitor
    private lateinit var viewModel: BillingViewModel
    /**
     * Scoped to the activity, so the notifyPremiumClosed call in postPremiumTransaction reaches
     * whatever else holds that same AdViewModel.
     */
    private var sharedViewModel: AdViewModel? = null

    /**
     * Set by a plan tap, or by the first weekly product to arrive. While it is null, the start
     * button shows a toast instead of purchasing.
     */
    private var selectedProduct: ProductDetails? = null
    private var prefs: PreferenceStore? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, as when the constructor is called directly, this falls back to false.
        fromSplash = arguments?.getBoolean("arg_from_splash", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PremiumBinding.inflate(inflater, container, false)
        prefs = PreferenceStore(context)
        networkMonitor = NetworkMonitor.get(requireContext())
        // Both view models come from the activity's store, so their state outlives this fragment's
        // view and is shared with other fragments of the same activity.
        viewModel = ViewModelProvider(requireActivity())[BillingViewModel::class.java]
        sharedViewModel = ViewModelProvider(requireActivity())[AdViewModel::class.java]

        // Each pair of shimmers stops only when its own product id shows up in the productDetails
        // collector. A product that never arrives leaves its card shimmering.
        binding.lytShimmerBestChoice.visibility = View.VISIBLE
        binding.shimmerWeeklyAmount.startShimmer()
        binding.shimmerWeeklyFree.startShimmer()

        binding.lytShimmerWeekly.visibility = View.VISIBLE
        binding.shimmerWeeklyAmount1.startShimmer()
        binding.shimmerWeeklyFree1.startShimmer()


        Log.i("FragmentPremium -->", "onCreateView")

        return binding.root
    }


    companion object {
        @JvmStatic
        fun createInstance(fromSplash: Boolean): PremiumFragment {
            return PremiumFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("arg_from_splash", fromSplash)
                }
            }
        }
    }

    @OptIn(FlowPreview::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        // Weekly is highlighted before any product loads, which matches the weekly default that
        // the product collector assigns later.
        highlightPlan(true)
        var lastInternetState: Boolean? = null

        // The collectors are cancelled when the view stops and relaunched when it starts again.
        // Each relaunch gets a fresh distinctUntilChanged, so a value seen before the stop is
        // acted on again, such as another startConnection call after coming back from the
        // background.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A connectivity value must hold for 2000 ms before it is acted on. For example, a
                // drop that recovers after 1500 ms produces neither a snackbar nor a reconnect.
                launch {
                    // Observe NetworkMonitor connectivity with 2s debounce
                    networkMonitor.hasInternet
                        .debounce(2000)
                        .distinctUntilChanged()
                        .collect { isInternetAvailable ->
                            if (isInternetAvailable) {
                                Log.e("FragmentPremium -->", "Internet is available → start billing")
                                // Billing is started only after internet is reported. The result
                                // arrives through connectionState, which the next collector
                                // handles.
                                viewModel.startConnection()
                            } else {
                                Log.e("FragmentPremium -->", "Internet is unavailable")
                                showNetworkSnackbar()
                            }
                            lastInternetState = isInternetAvailable
                        }
                }

                // Products are queried only on BillingConnected. Each distinct connected state
                // that survives the 400 ms debounce triggers a new query.
                launch {
                    // Observe Billing connection state with 400ms debounce
                    viewModel.connectionState
                        .debounce(400)
                        .distinctUntilChanged()
                        .collect { connectStatus ->
                            when (connectStatus) {
                                BillingConnectionState.BillingConnected -> {
                                    Log.i("FragmentPremium -->", "Billing connection connected")
                                    viewModel.queryProductDetails()
                                }

                                BillingConnectionState.BillingConnecting -> {
                                    Log.i("FragmentPremium -->", "Billing connection Connecting...")
                                }

                                is BillingConnectionState.BillingDisconnected -> {
                                    Log.i(
                                        "FragmentPremium -->",
                                        "Billing connection disconnected ${connectStatus.reason}"
                                    )
                                }

                                is BillingConnectionState.BillingConnectionError -> {
                                    Log.i(
                                        "FragmentPremium -->",
                                        "Billing connection error ${connectStatus.message}"
                                    )

                                    // Because of distinctUntilChanged, the same error state
                                    // emitted twice in a row shows the toast only once.
                                    Toast.makeText(
                                        requireContext(),
                                        getString(R.string.billing_error, connectStatus.message),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                BillingConnectionState.BillingIdle -> {
                                    Log.i("FragmentPremium -->", "Billing connection Idle")
                                }
                            }
                        }
                }

                // There is no distinctUntilChanged here, so every debounced map rebinds both
                // cards. A product id missing from the map leaves that card's views untouched.
                launch {
                    // Observe product details with 400ms debounce
                    viewModel.productDetails
                        .debounce(400)
                        .collect { productsList ->
                            val weeklyPlan = productsList[AppConstants.premiumWeeklyId]
                            val monthlyPlan = productsList[AppConstants.premiumMonthlyId]

                            weeklyPlan?.let {
                                Log.i("FragmentPremium -->", "Setting up weekly pricing")

                                binding.shimmerWeeklyAmount.stopShimmer()
                                binding.shimmerWeeklyFree.stopShimmer()
                                binding.lytShimmerBestChoice.visibility = View.GONE
                                binding.cstWeekly.visibility = View.VISIBLE
                                // isWeekly true picks the week-based trial text. A single-phase
                                // weekly plan also hides the best-choice badge that is passed in
                                // here.
                                bindPricing(
                                    it,
                                    binding.vrWeeklyPriceDiscount,
                                    binding.vrWeeklyPriceFull,
                                    true,
                                    binding.vrWeeklyPlanTextDiscount,
                                    binding.tvBestChoice
                                )
                                // Weekly becomes the selection when it arrives with no plan
                                // chosen yet, matching highlightPlan(true) in onViewCreated. A
                                // restarted collection keeps the plan the user tapped.
                                selectedProduct = selectedProduct ?: it
                            }
                            monthlyPlan?.let {
                                Log.i("FragmentPremium -->", "Setting up monthly pricing")
                                binding.shimmerWeeklyAmount1.stopShimmer()
                                binding.shimmerWeeklyFree1.stopShimmer()
                                binding.lytShimmerWeekly.visibility = View.GONE
                                binding.cstMonthly.visibility = View.VISIBLE
                                // The monthly card has no badge, so a single-phase monthly plan
                                // leaves the weekly badge as it is.
                                bindPricing(
                                    it,
                                    binding.vrMonthlyPriceDiscount,
                                    binding.vrMonthlyPriceFull,
                                    false,
                                    binding.vrMonthlyPlanTextDiscount,
                                    null
                                )
                            }
                        }
                }

                launch {
                    // Observe purchase state with 200ms debounce
                    viewModel.purchaseState
                        .debounce(200)
                        .distinctUntilChanged()
                        .collect { state ->
                            when (state) {
                                is PurchaseState.PurchaseIdle -> {
                                    Log.w("FragmentPremium -->", "Purchase Idle")
                                }

                                is PurchaseState.PurchaseLoading -> {
                                    Log.d("FragmentPremium -->", "Purchase loading")
                                }

                                is PurchaseState.PurchaseSuccess -> {
                                    Log.i(
                                        "FragmentPremium -->",
                                        "Purchase successful for productId: ${state.productId}"
                                    )
                                    // The purchased product is looked up in the latest product
                                    // map. If it is absent, an empty string is formatted into the
                                    // success message.
                                    val productDetails = viewModel.productDetails.value[state.productId]
                                    val productText = productDetails?.e() ?: ""
                                    Toast.makeText(
                                        requireContext(),
                                        getString(R.string.subscribed_successfully, productText),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // The purchase state is reset before handlePremiumPurchase
                                    // starts the removal, on both the success path and the error
                                    // path.
                                    viewModel.resetPurchaseState()
                                    handlePremiumPurchase(true, state.productId)
                                }

                                is PurchaseState.PurchaseError -> {
                                    Log.e("FragmentPremium -->", "Purchase error ${state.message}")

                                    Toast.makeText(requireContext(), state.message, Toast.LENGTH_SHORT)
                                        .show()
                                    viewModel.resetPurchaseState()
                                }
                            }
                        }
                }

                launch {
                    // Observe restore state with 200ms debounce
                    viewModel.consumeState
                        .debounce(200)
                        .distinctUntilChanged()
                        .collect { state ->
                            when (state) {
                                is RestoreState.Idle -> {
                                    Log.w("FragmentPremium -->", "Restore Purchase Idle")
                                }
                            }
                        }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }
    }

    /**
     * This is called before any product has loaded, so a tap here can read a null product from the
     * map.
     */
    private fun setupClickListeners() {
        // Show close/back after 3 seconds
        lifecycleScope.launch {
            // The close button stays hidden for the first 3000 ms. This uses the fragment's
            // lifecycleScope rather than the view's.
            delay(3000)
            binding.imgClose.visibility = View.VISIBLE
        }

        binding.lytPremiumWeekly.setOnClickListener {
            // Before products load, this lookup returns null, which clears the selection even
            // though the card gets highlighted. The start button then shows the select-a-plan
            // toast.
            selectedProduct = viewModel.productDetails.value[AppConstants.premiumWeeklyId]
            highlightPlan(isWeekly = true)
        }

        binding.lytPremiumMonthly.setOnClickListener {
            selectedProduct = viewModel.productDetails.value[AppConstants.premiumMonthlyId]
            highlightPlan(isWeekly = false)
        }

        binding.btnStartFreeTrial.setOnClickListener {
            // Only the product id is passed on, together with the activity. The view model
            // resolves the rest.
            selectedProduct?.let { product ->
                viewModel.purchase(requireActivity(), product.productId)
            } ?: Toast.makeText(
                requireContext(),
                getString(R.string.select_a_plan_first),
                Toast.LENGTH_SHORT
            ).show()
        }

        binding.imgClose.setOnClickListener {
            try {
                // Close the premium screen without purchasing
                lifecycleScope.launch {
                    // The removal runs 75 ms after the tap, and fromSplash is forwarded as the
                    // closed value.
                    delay(75)
                    postPremiumTransaction(fromSplash, "Removing->")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.i("FragmentPremium Removing-> on cross click-->", "${e.message}")
            }
        }

        binding.tvManageOrCancelSubscription.setOnClickListener {
            // ACTION_VIEW on a Play Store subscription-management address built from this app's
            // package name.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://play.google.com/store/account/subscriptions?package=${
                        context?.packageName
                    }".toUri()
                )
            )
        }

        binding.tvPrivacyPolicy.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://privacy.example/our-privacy-policy/".toUri()
                )
            )
        }

        binding.tvTerms.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "https://payments.google.com/payments/apis-secure/u/0/get_legal_document?ldo=0&ldt=privacynotice".toUri()
                )
            )
        }
    }

    /**
     * This sets the global ad-free flag and saves both the premium flag and the product id,
     * storing an empty string when the id is null. It then closes with true, whatever fromSplash
     * holds.
     */
    private fun handlePremiumPurchase(isPremium: Boolean, productId: String?) {
        AppConstants.isAdFree = isPremium
        prefs?.putBoolean("key_is_premium_flavor", isPremium)
        prefs?.putString("key_premium_product_id", productId ?: "")
        Log.i("FragmentPremium Removing->", "$isPremium --> with product id -->$productId")

        lifecycleScope.launch {
            delay(75)
            postPremiumTransaction(true, "FragmentPremium Removing on Premium->")
        }
    }

    /**
     * The listener is notified and the privacy-on-launch preference is set before the lookup. Both
     * happen even when no fragment is found under the premium tag.
     */
    private fun postPremiumTransaction(closedValue: Boolean, logTag: String) {
        sharedViewModel?.notifyPremiumClosed(closedValue)
        prefs?.putBoolean("key_privacy_on_launch", true)
        val fragmentManager = requireActivity().supportFragmentManager

        fragmentManager.findFragmentByTag(AppConstants.premiumTag)?.let {
            Log.i(logTag, AppConstants.premiumTag)
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.fade_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
                .remove(it)
                .commitAllowingStateLoss()
            // popBackStack is asynchronous and pops the top back stack entry after the removal
            // above.
            fragmentManager.popBackStack()
        }
    }



    /**
     * This only swaps the two card backgrounds. Callers must update selectedProduct themselves.
     */
    private fun highlightPlan(
        isWeekly: Boolean,
    ) {
        if (isWeekly) {
            binding.cstWeekly.setBackgroundResource(R.drawable.bg_premium_plan_selected)
            binding.cstMonthly.setBackgroundResource(R.drawable.bg_premium_plan_unselected)
        } else {
            binding.cstMonthly.setBackgroundResource(R.drawable.bg_premium_plan_selected)
            binding.cstWeekly.setBackgroundResource(R.drawable.bg_premium_plan_unselected)
        }
    }

    /**
     * The prices come from the first offer's pricing phases. With no offer or no phases list, the
     * method returns and leaves every view as it was.
     */
    private fun bindPricing(
        productDetails: ProductDetails,
        withOfferView: TextView,
        withoutOfferView: TextView,
        isWeekly: Boolean,
        freeTrailDays: TextView,
        bestChoice: View?
    ) {
        val pricingPhases = productDetails.subscriptionOfferDetails
            ?.firstOrNull()
            ?.pricingPhases
            ?.pricingPhaseList
            ?: return

        // Example: phases [0.99, 4.99] put 0.99 in withOfferView. A single phase [4.99] puts 4.99
        // there and hides the full-price view and the badge. An empty list matches neither branch.
        // withoutOfferView's text is never set in this method.
        if (pricingPhases.size > 1) {
            withOfferView.text = pricingPhases[0].formattedPrice
        } else if (pricingPhases.size == 1) {
            // A single phase means there is no offer to compare against
            withOfferView.text = pricingPhases[0].formattedPrice
            withoutOfferView.visibility = View.GONE
            bestChoice?.visibility = View.GONE
        }

        // With two or more phases, the second phase's price is formatted into the trial text, and
        // the early return keeps that text visible. Any other count hides it.
        if (pricingPhases.size > 1) {
            freeTrailDays.visibility = View.VISIBLE
            if (isWeekly) {
                freeTrailDays.text = resources.getString(
                    R.string.unlocks_stops_after_first_week,
                    pricingPhases[1].formattedPrice
                )
            } else {
                freeTrailDays.text = resources.getString(
                    R.string.unlocks_stops_after_first_month,
                    pricingPhases[1].formattedPrice
                )
            }
            return
        }
        freeTrailDays.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * requireView is safe to call here only because the caller runs inside the view lifecycle's
     * collectors. The action opens the system wireless settings.
     */
    private fun showNetworkSnackbar() {
        Snackbar.make(
            requireView(),
            resources.getString(R.string.no_internet_connection),
            Snackbar.LENGTH_LONG
        ).setAction(resources.getString(R.string.setting)) {
            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }.show()
    }


}
