// Stand-in for an AppLovin MAX interstitial: loadAd makes it ready and reports loaded; showAd uses the
// ad up and reports displayed, then hidden, to the listener set at that time. Callbacks arrive on a
// later turn of the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private static final MaxAd AD = () -> "AppLovin";
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(AD);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** The ad is used no more: it is no longer ready and tells no one. */
    public void destroy() {
        ready = false;
        listener = null;
    }

    public void showAd() {
        ready = false;
        main.post(() -> {
            if (listener != null) listener.onAdDisplayed(AD);
            main.post(() -> {
                if (listener != null) listener.onAdHidden(AD);
            });
        });
    }
}
