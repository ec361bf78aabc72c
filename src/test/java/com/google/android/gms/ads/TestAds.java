package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * Test-side control of the ad stand-ins, which by themselves show every ad: AdMob full-screen ads
 * that fail to show, and a MAX interstitial that is ready but fails to display.
 */
public final class TestAds {
    private TestAds() {
    }

    public static void adMobFailsToShow() {
        FullScreenAd.showError = new AdError(1, "The ad can't be shown");
    }

    public static MaxInterstitialAd maxThatFailsToDisplay(Activity activity) {
        return new MaxInterstitialAd("unit", activity) {
            private MaxAdListener listener;

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setListener(MaxAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void showAd() {
                new Handler(Looper.getMainLooper()).post(() -> listener.onAdDisplayFailed(() -> "AppLovin", () -> -23));
            }
        };
    }

    public static void reset() {
        FullScreenAd.showError = null;
    }
}
