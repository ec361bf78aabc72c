// Stand-in for a loaded Google Mobile Ads full-screen ad (interstitial or app open): show() reports
// shown, then dismissed, to the callback set at that time (the app sets it right after show()). Only
// tests, from their own code in this package, make it fail to show.
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {
    /** Why an ad fails to show: it doesn't. */
    static AdError showError;
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        AdError error = showError;
        if (error != null) {
            StandIn.later(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(error);
            });
            return;
        }
        StandIn.later(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            StandIn.later(() -> {
                if (callback != null) callback.onAdDismissedFullScreenContent();
            });
        });
    }

    protected static void deliver(Runnable r) {
        StandIn.later(r);
    }
}
