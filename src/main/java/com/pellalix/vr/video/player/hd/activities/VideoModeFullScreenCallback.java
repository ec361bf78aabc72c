package com.pellalix.vr.video.player.hd.activities;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.pellalix.vr.video.player.hd.util.PlayerKeys;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

/**
 * AdMob callback for the video flow. adMobAd is cleared on both outcomes so the observer's null
 * check never picks a used ad. Dismissal, or a failed show, opens the list in mode 1.
 */
class VideoModeFullScreenCallback extends FullScreenContentCallback {
    final VideoModeObserver observer;

    VideoModeFullScreenCallback(VideoModeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        VRPlayerStartActivity.getAdManager(observer.callback.activity).adMobAd = null;
        Intent intent = new Intent(observer.callback.activity, VideoFoldersListActivity.class);
        intent.putExtra(PlayerKeys.playerModeKey, 1);
        safedkStartActivityAfterAd(observer.callback.activity, intent);
        super.onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // A failed show goes on to the list, as a dismissal does.
        VRPlayerStartActivity.getAdManager(observer.callback.activity).adMobAd = null;
        onAdDismissedFullScreenContent();
    }


    /**
     * Also passes the intent to BrandSafetyUtils.detectAdClick before starting; a null intent is
     * dropped.
     */
    public static void safedkStartActivityAfterAd(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.google.ads");
        context.startActivity(intent);
    }
}
