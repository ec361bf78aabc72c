/*
 * Language selection screen that lists ten fixed languages and, when allowed, shows a native ad
 * below them. onCreateView builds the list, wires the apply button and starts the shimmer
 * placeholder. onViewCreated then checks a remote flag and the ad-free setting and either
 * schedules an ad load 500 ms later or hides every ad view. The load callbacks swap the shimmer
 * for the ad, or hide the ad area on failure, and isAdLoading tracks a load from scheduling until
 * the ad is populated or fails. Applying stores the choice in an activity-scoped AdViewModel and
 * in preferences before navigating back.
 */
package app.media.picker

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.InterstitialAds
import app.adapter.LocalizationAdapter
import app.billing.ui.AdViewModel
import app.model.LanguageItem
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.button.MaterialButton
import com.pellalix.vr.video.player.hd.R
import com.pellalix.vr.video.player.hd.util.AppConstants
import com.pellalix.vr.video.player.hd.util.PreferenceStore
import com.pellalix.vr.video.player.hd.util.RemoteConfigUtil
import com.pellalix.vr.video.player.hd.util.SpacingItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LanguageFragment : Fragment() {

    /**
     * Kept so onDestroyView can clear it; replaced by a fresh inflation for each ad delivered
     * while the fragment is added.
     */
    private var nativeAdView: NativeAdView? = null

    /**
     * Held so onDestroyView can destroy it; an ad arriving after detach is destroyed at once and
     * never stored.
     */
    private var nativeAd: NativeAd? = null

    private var nativeAdHelper: InterstitialAds? = null

    private lateinit var vrViewNativeAdContainer: FrameLayout

    /**
     * Obtained from the activity's ViewModelProvider, so the same instance is shared with anything
     * else in that activity that asks for AdViewModel.
     */
    private var languageViewModel: AdViewModel? = null

    private var prefs: PreferenceStore? = null

    private lateinit var vrViewShimmerLayout: ShimmerFrameLayout

    private lateinit var adsContainer: RelativeLayout

    /**
     * Set by scheduleAdLoad and cleared by populateNativeAd or a failed load; onAdLoaded leaves it
     * alone.
     */
    private var isAdLoading = false

    /**
     * The ad itself comes through the forNativeAd callback into populateNativeAd, while the
     * listener below only handles visibility; video ads start muted.
     */
    private fun loadNativeAd(view: View, adUnitId: String) {
        val builder = AdLoader.Builder(requireContext(), adUnitId)
            .forNativeAd { nativeAd ->
                populateNativeAd(view, nativeAd)
            }
        val videoOptions: VideoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val adOptions: NativeAdOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.i(
                        "Ads->",
                        "code: " + loadAdError.code + ", message: " + loadAdError.message
                    )
                    // On failure the flag is cleared and the whole ad area is hidden, so the
                    // screen shows only the list.
                    isAdLoading = false
                    vrViewShimmerLayout.stopShimmer()
                    vrViewNativeAdContainer.visibility = View.GONE
                    adsContainer.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    vrViewShimmerLayout.stopShimmer()
                    vrViewShimmerLayout.visibility = View.GONE
                    vrViewNativeAdContainer.visibility = View.VISIBLE
                    adsContainer.visibility = View.VISIBLE
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    private fun populateNativeAd(view: View, nativeAd: NativeAd) {
        // The ad callback can arrive after the fragment is detached. In that case nothing is
        // inflated and the ad is destroyed, but the loading flag is still cleared below.
        if (this.isAdded) {
            this.nativeAd = nativeAd
            // Inflated without a parent and attached below after removeAllViews, so the
            // placeholder holds one ad view at a time.
            nativeAdView =
                this.layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView
            nativeAdHelper?.bindNativeAd(nativeAd, nativeAdView!!)
            val nativeAdContainerLanguage: FrameLayout =
                view.findViewById(R.id.fl_adplaceholder_langauge)
            nativeAdContainerLanguage.removeAllViews()
            nativeAdContainerLanguage.addView(nativeAdView)
        } else {
            nativeAd.destroy()
        }
        isAdLoading = false
    }

    private fun scheduleAdLoad(view: View, adUnitId: String) {
        isAdLoading = true // Mark that ad loading is in progress
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here since this runs from onViewCreated.
        val handler = Handler()
        // The posted runnable is not removed when the view goes away, so loadAdIfActive checks
        // isAdded before loading.
        handler.postDelayed({
            loadAdIfActive(view, adUnitId)
        }, 500)
    }

    private fun loadAdIfActive(view: View, adUnitId: String) {
        if (isAdded) {
            loadNativeAd(view, adUnitId)
        }
    }

    private fun saveSelectedLanguage(languageAdapter: LocalizationAdapter, view: View) {
        // Launched in lifecycleScope, so the 75 ms wait and the save are cancelled if the fragment
        // is destroyed first. The view model gets the selected language's code, e.g. "de" for
        // Deutsche. The preferences get the adapter's selected index under key_selected_local, and
        // only then is back navigation dispatched.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(75)
            languageViewModel!!.setSelectedLanguage(
                languageAdapter.getSelectedLocalization()!!.code
            )
            prefs?.putInt("key_selected_local", languageAdapter.getSelectedIndex())
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object {
        fun newInstance(): LanguageFragment {
            return LanguageFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_language, container, false)

        prefs = PreferenceStore(context)
        languageViewModel =
            ViewModelProvider(requireActivity()).get(AdViewModel::class.java)

        // The order here is the order shown; only English carries true as its last argument.
        val languages = listOf(
            LanguageItem("English", "en", R.drawable.flag_usa, true),
            LanguageItem("العربية", "ar", R.drawable.flag_arabic, false),
            LanguageItem("Deutsche", "de", R.drawable.flag_germany, false),
            LanguageItem("Español", "es", R.drawable.flag_spain, false),
            LanguageItem("français", "fr", R.drawable.flag_france, false),
            LanguageItem("italiano", "it", R.drawable.flag_italy, false),
            LanguageItem("日本語", "ja", R.drawable.flag_japan, false),
            LanguageItem("한국어", "ko", R.drawable.flag_south_korea, false),
            LanguageItem("Português", "pt", R.drawable.flag_portugal, false),
            LanguageItem("русский", "ru", R.drawable.flag_russia, false)
        )

        val languageAdapter = LocalizationAdapter(languages, requireContext())
        val languageRecyclerView = view.findViewById<RecyclerView>(R.id.rvLanguages)
        val itemDecoration = SpacingItemDecoration(5, 5, 5, 5)

        // Set adapter and layout manager
        languageRecyclerView.adapter = languageAdapter
        languageRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        languageRecyclerView.itemAnimator = DefaultItemAnimator()
        languageRecyclerView.addItemDecoration(itemDecoration)

        adsContainer = view.findViewById(R.id.ads_container_language)
        vrViewNativeAdContainer = view.findViewById(R.id.fl_adplaceholder_langauge)
        vrViewShimmerLayout = view.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_language)
        // Runs until an ad callback stops it or onViewCreated finds ads disabled.
        vrViewShimmerLayout.startShimmer()

        val btnApply = view.findViewById<MaterialButton>(R.id.bt_apply)
        btnApply.setOnClickListener { button: View ->
            saveSelectedLanguage(
                languageAdapter,
                button
            )
        }
        // Fetched here, before onViewCreated schedules the load, so populateNativeAd has it when
        // the ad arrives.
        nativeAdHelper = InterstitialAds.getInstance()
        return view
    }

    override fun onDestroyView() {
        // Clean up the Native Ad View
        nativeAdView?.removeAllViews()
        // Releases the ad's resources; if no ad has arrived yet, this does nothing.
        nativeAd?.destroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<Fragment>.onViewCreated(view, savedInstanceState)
        // Both settings default to on, so ads load unless remote config turns the flag off or the
        // app is ad-free; e.g. flag true and isAdFree false schedules a load.
        val isLangNativeActive = RemoteConfigUtil.getBoolean("lang_native_control", true)
        val adUnitId = RemoteConfigUtil.getString(
            "lang_native_ad_unit",
            this.resources.getString(R.string.native_ad_id)
        )

        Log.d("RemoteConfig","NativeAd Language $isLangNativeActive *** $adUnitId")
        if (isLangNativeActive && !AppConstants.isAdFree) {
            // Schedule the ad load with a delay
            scheduleAdLoad(view, adUnitId!!)
        } else {
            // With ads disabled, the placeholder and both containers are hidden for good, since no
            // load is scheduled.
            vrViewShimmerLayout.stopShimmer()
            vrViewShimmerLayout.visibility = View.GONE
            vrViewNativeAdContainer.visibility = View.GONE
            adsContainer.visibility = View.GONE
        }
    }

}
