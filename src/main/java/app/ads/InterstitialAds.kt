/*
 * Loads full-screen ads from AppLovin MAX and Google AdMob and fills a native ad layout, all
 * through the instance stored in the companion. Callers reach it with getOrCreate, which builds
 * that instance on first use. loadMaxAd replaces any earlier MAX ad and retries failed loads twice
 * with growing delays. loadAdmobAd keeps the loaded AdMob ad in adMobAd and holds
 * AppConstants.isFirstLaunch true while its request is pending. bindNativeAd does not depend on
 * either loader; it only copies a NativeAd's assets into views inside a NativeAdView.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.pellalix.vr.video.player.hd.R
import com.pellalix.vr.video.player.hd.util.AppConstants
import java.util.concurrent.TimeUnit

class InterstitialAds {
    @JvmField var maxAd: MaxInterstitialAd? = null
    /**
     * Counts consecutive MAX load failures. It is reset when a new load starts and when a load
     * succeeds. Once it reaches 3, no further retry is scheduled.
     */
    @JvmField var retryCount:Int = 0
    @JvmField var tapCount:Int = 4
    /**
     * Holds the most recently loaded AdMob ad. It is null until a load succeeds and again after a
     * load fails.
     */
    @JvmField var adMobAd:InterstitialAd?=null
    @JvmField var interstitialThreshold:Int=5
    companion object {
        private var instance: InterstitialAds? = null
        /**
         * When the stored instance is null, a new one is created and stored, and then read back.
         * Later calls return that same object until setInstance replaces it.
         */
        fun getOrCreate(): InterstitialAds? {
            return if (getInstance() == null) {
                setInstance(InterstitialAds())
                getInstance()
            } else getInstance()
        }

        fun getInstance(): InterstitialAds? {
            return instance
        }

        /**
         * Passing null clears the shared instance, so the next getOrCreate builds a fresh one.
         */
        fun setInstance(instance: InterstitialAds?) {
            this.instance = instance
        }
    }

    fun loadMaxAd(context: Context){
        // The context must be an Activity; any other Context throws ClassCastException on this
        // cast. The ad of an earlier call is destroyed first, and its failed retries are forgotten.
        maxAd?.destroy()
        retryCount=0
        maxAd= MaxInterstitialAd(context.resources.getString(R.string.applovin_inter_ad_unit),
            context as Activity
        )
        maxAd!!.setListener(object: MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // A success restores the full retry budget for any later failure.
                retryCount=0
                Log.i("MaxAdFull->load",ad.networkName)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                Log.i("MaxAdFull->Disp",ad.networkName)
            }

            override fun onAdHidden(ad: MaxAd) {
                Log.i("MaxAdFull->Hide",ad.networkName)

            }

            override fun onAdClicked(ad: MaxAd) {
                Log.i("MaxAdFull->Clicked",ad.networkName)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                Log.i("MaxAdFull->loadFailed",error.code.toString())

                retryCount++
                if(retryCount<3){
                    // Schedule a retry with a delay
                    val delayMs = TimeUnit.SECONDS.toMillis(Math.pow(2.0, Math.min(6, retryCount).toDouble()).toLong())
                    // Handler() with no argument uses the looper of the thread running this
                    // callback.
                    val handler = Handler()
                    handler.postDelayed({
                        // The retry reads maxAd when it fires, so it reloads whichever ad is
                        // current at that moment.
                        this@InterstitialAds.maxAd!!.loadAd()
                    }, delayMs)
                }

            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                Log.i("MaxAdFull->DisplayFail",error.code.toString())}

        })
        // The load is started only after the listener is attached, so its callbacks reach that
        // listener.
        maxAd!!.loadAd()
    }

    /**
     * adView must be non-null and must contain a TextView with id title. Otherwise the headline
     * cast throws. After that cast, adView is treated as non-null.
     */
    fun bindNativeAd(nativeAd:NativeAd,adView: NativeAdView?){
        // Bind the asset views.
        adView?.headlineView=adView?.findViewById(R.id.title)
        adView?.bodyView=adView?.findViewById(R.id.body)
        adView?.callToActionView=adView?.findViewById(R.id.cta)
        adView?.iconView=adView?.findViewById(R.id.icon)
        adView?.mediaView=adView?.findViewById(R.id.mediaView)

        (adView?.headlineView as TextView).text = nativeAd.headline

        // These assets aren't guaranteed to be in every NativeAd, so it's important to check
        // before trying to display them.
        nativeAd.mediaContent?.let { adView.mediaView?.setMediaContent(it) }

        // A missing body or call to action is hidden with INVISIBLE, which keeps its space. A
        // missing icon uses GONE, which collapses it.
        adView.bodyView?.visibility = if (nativeAd.body == null) {
            View.INVISIBLE
        } else {
            (adView.bodyView as TextView).text = nativeAd.body
            View.VISIBLE
        }

        adView.callToActionView?.visibility = if (nativeAd.callToAction == null) {
            View.INVISIBLE
        } else {
            (adView.callToActionView as Button).text = nativeAd.callToAction
            View.VISIBLE
        }

        adView.iconView?.visibility = if (nativeAd.icon == null) {
            View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon?.drawable)
            View.VISIBLE
        }

        // The price, store and advertiser views are not looked up here. If the layout never
        // assigned them, they are null and these steps are skipped.
        adView.priceView?.visibility = if (nativeAd.price == null) {
            View.INVISIBLE
        } else {
            (adView.priceView as TextView).text = nativeAd.price
            View.VISIBLE
        }

        adView.storeView?.visibility = if (nativeAd.store == null) {
            View.INVISIBLE
        } else {
            (adView.storeView as TextView).text = nativeAd.store
            View.VISIBLE
        }

        adView.advertiserView?.visibility = if (nativeAd.advertiser == null) {
            View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            View.VISIBLE
        }


        // The ad is attached only after every asset view has been filled.
        adView.setNativeAd(nativeAd)
    }

    fun loadAdmobAd(context: Context, interAdUnit:String){
        // The flag stays true from the request until either callback runs.
        AppConstants.isFirstLaunch=true
        InterstitialAd.load(context, interAdUnit, AdRequest.Builder().build(), object :
            InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                AppConstants.isFirstLaunch=false
                // A failure also drops any previously held ad.
                adMobAd=null

                Log.i("Ads","Interstitial->${loadAdError.message}<--->${loadAdError.code}")
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                AppConstants.isFirstLaunch=false
                adMobAd=interstitialAd
                Log.i("Ads","Interstitial->admob->ad loaded")
            }


        })
        // This logs as soon as the request is sent. The result arrives later through the callback.
        Log.i("Ads","sending->admob->ad request")
    }
}
