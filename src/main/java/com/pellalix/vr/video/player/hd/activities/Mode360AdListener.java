/*
 * Ends the 360 flow after a MAX interstitial: a hidden ad and a failed display both start the
 * folder list from the start activity, reached through observer.callback.activity, and this
 * listener does not finish that activity. The only shared state it writes is the ad manager's
 * retryCount, set to 0 on a successful load; clicks, displays and load failures only log.
 */
package com.pellalix.vr.video.player.hd.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.pellalix.vr.video.player.hd.util.PlayerKeys;
import com.safedk.android.utils.Logger;

/**
 * Listener for the MAX ad shown by the 360 flow. Hiding, or a failed display, opens the list in
 * mode 0. Load failures just log.
 */
class Mode360AdListener implements MaxAdListener {

    final Mode360Observer observer;

    Mode360AdListener(Mode360Observer l360) {
        this.observer = l360;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

        VRPlayerStartActivity.getAdManager(observer.callback.activity).retryCount = 0;
        Log.i("MaxAdFull->load->", ad.getNetworkName());

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.i("MaxAdFull->Disp->", ad.getNetworkName());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.i("MaxAdFull->Hide->", ad.getNetworkName());


        // Mode 0 is also the value every direct path in Mode360Observer passes, so the list opens
        // the same way with or without an ad.
        Intent intent = new Intent(observer.callback.activity, VideoFoldersListActivity.class);
        intent.putExtra(PlayerKeys.playerModeKey, 0);
        safedkStartActivity(observer.callback.activity, intent);

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.i("MaxAdFull->Clicked->", ad.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.i("MaxAdFull->loadFailed->", String.valueOf(error.getCode()));

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.i("MaxAdFull->DisplFail->", String.valueOf(error.getCode()));
        // A failed display goes on to the list, as a hidden ad does.
        onAdHidden(ad);
    }

    /**
     * Logs one fixed SafeDK line; a null intent is dropped without starting anything, and any
     * other is started from the given context.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
