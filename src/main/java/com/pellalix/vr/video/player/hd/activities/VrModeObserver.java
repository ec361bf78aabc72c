/*
 * Routes a VR tap toward the folder list in mode 2 once the folder query is done. An empty list or
 * a failed query brings up the no-videos dialog, and a missing write-settings permission brings up
 * WriteSettingsDialog. Ad-free users and taps made while an app-open ad is showing open the list
 * at once. Any other tap bumps the shared tapCount, and on a multiple of interstitialThreshold a
 * MAX or else an AdMob interstitial is shown after a one-second wait. That wait's Disposable
 * occupies the activity's single slot, and the ad's listener opens the list once the ad is gone.
 */
package com.pellalix.vr.video.player.hd.activities;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.BaseApplication;
import com.pellalix.vr.video.player.hd.util.PlayerKeys;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import dialogs.WriteSettingsDialog;

class VrModeObserver implements SingleObserver {

    /**
     * Holds the start activity as callback.activity, used for every dialog, ad-manager lookup and
     * intent below.
     */
    final VrModeCallback callback;

    VrModeObserver(VrModeCallback callback) {
        this.callback = callback;
    }

    /**
     * The handle is stored, so this folder load is cancelled in onDestroy.
     */
    @Override
    public void onSubscribe(Disposable s) {
        VRPlayerStartActivity.setDisposable(this.callback.activity, s);
    }

    /**
     * A failed load shows the no-videos dialog, as an empty one does.
     */
    @Override
    public void onError(Throwable e) {
        this.callback.activity.showPermissionDialog();
    }

    @Override
    public void onSuccess(Object o) {
        // The raw Single hands over the loaded ArrayList as Object.
        onVideoFoldersLoaded((ArrayList) o);
    }

    /**
     * Runs on the main thread. The order is empty list, write permission, ad-free, app-open ad,
     * then tap counter, and only the last can lead to an ad. Anything thrown in the try, such as
     * from a null ad manager or loading dialog, is printed and still ends in the list.
     */
    public void onVideoFoldersLoaded(ArrayList videoFolders) {
        // A null from the query never gets here; Single.fromCallable turns it into an error, which
        // onError answers with the same dialog.
        if (videoFolders.size() == 0) {
            VRPlayerStartActivity.setEmptyListShown(this.callback.activity, true);
            this.callback.activity.showPermissionDialog();
        } else if (Settings.System.canWrite(this.callback.activity)) {
            try {
                if (AppConstants.isAdFree) {
                    Log.i("PremiumUser", "VIP user moving without ads in VR mode");
                    Intent intent = new Intent(this.callback.activity, VideoFoldersListActivity.class);
                    intent.putExtra(PlayerKeys.playerModeKey, 2);
                    safedkStartActivity(this.callback.activity, intent);
                } else {
                    // The cast expects a BaseApplication; any other Application makes it throw,
                    // and the catch opens the list.
                    BaseApplication applicationClass = (BaseApplication) this.callback.activity.getApplication();
                    if (applicationClass.appOpenAdManager.isShowing) {

                        // Sets the counter to a fixed 3, not interstitialThreshold - 1. With the
                        // default 5 the next tap gives 4 and the ad waits for tap 5.
                        VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount = 3;
                        Intent intent = new Intent(this.callback.activity, VideoFoldersListActivity.class);
                        intent.putExtra(PlayerKeys.playerModeKey, 2);
                        safedkStartActivity(this.callback.activity, intent);
                    } else {
                        // An ad is tried only when the counter reaches a multiple of
                        // interstitialThreshold. With interstitialThreshold 0 the modulo throws,
                        // and the catch opens the list without an ad.
                        VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount++;
                        // Worked case with threshold 5: tapCount 9 becomes 10 and 10 % 5 == 0, so
                        // a ready MAX ad is shown, else a non-null adMobAd, else the list. At
                        // tapCount 11 neither ad branch is taken.
                        if (VRPlayerStartActivity.getAdManager(this.callback.activity).maxAd.isReady()
                                && VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount
                                % VRPlayerStartActivity.getAdManager(this.callback.activity).interstitialThreshold
                                == 0) {
                            // The loading dialog stays up through the one-second delay on the io
                            // scheduler; the show is then posted to the main thread.
                            VRPlayerStartActivity.getLoadingDialog(this.callback.activity).show();
                            // This handle displaces the folder-load handle in the single slot, so
                            // onDestroy during the wait cancels the show.
                            VRPlayerStartActivity.setDisposable(this.callback.activity, Observable.just(true)
                                    .delay(1, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> showMaxAd(aBoolean))
                            );
                        } else if (VRPlayerStartActivity.getAdManager(this.callback.activity).adMobAd != null
                                && VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount
                                % VRPlayerStartActivity.getAdManager(this.callback.activity).interstitialThreshold
                                == 0) {
                            VRPlayerStartActivity.getLoadingDialog(this.callback.activity).show();
                            VRPlayerStartActivity.setDisposable(this.callback.activity, Observable.just(true)
                                    .delay(1, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> showAdMobAd(aBoolean))
                            );
                        } else {
                            // Reached when the count is off a multiple or no ad is ready.
                            Intent intent = new Intent(this.callback.activity, VideoFoldersListActivity.class);
                            intent.putExtra(PlayerKeys.playerModeKey, 2);
                            safedkStartActivity(this.callback.activity, intent);
                        }
                    }


                }
            } catch (Exception e) {
                // Only printed; the tap still opens the list in mode 2.
                e.printStackTrace();
                Intent intent = new Intent(this.callback.activity, VideoFoldersListActivity.class);
                intent.putExtra(PlayerKeys.playerModeKey, 2);
                safedkStartActivity(this.callback.activity, intent);
            }

        } else {
            WriteSettingsDialog.Companion.newInstance().showDialog(this.callback.activity.getSupportFragmentManager());
        }
    }

    /**
     * Shows the MAX ad, then replaces the shared maxAd listener with
     * VrModeAdListener.
     */
    private void showMaxAd(Boolean aBoolean) {

        // Runs on the main thread when the delay ends; the Boolean is ignored, and the dialog
        // closes before the ad appears.
        VRPlayerStartActivity.getLoadingDialog(this.callback.activity).dismiss();
        VRPlayerStartActivity.getAdManager(this.callback.activity).maxAd.showAd();
        VRPlayerStartActivity.getAdManager(this.callback.activity).maxAd.setListener(new VrModeAdListener(VrModeObserver.this));
    }

    private void showAdMobAd(Boolean aBoolean) {

        VRPlayerStartActivity.getLoadingDialog(this.callback.activity).dismiss();
        // Relies on adMobAd still being non-null after the delay, as the else-if found at the tap;
        // VrModeFullScreenCallback clears it when the ad finishes.
        VRPlayerStartActivity.getAdManager(this.callback.activity).adMobAd.show(this.callback.activity);
        VRPlayerStartActivity.getAdManager(this.callback.activity).adMobAd.setFullScreenContentCallback(new VrModeFullScreenCallback(
                VrModeObserver.this));
    }

    /**
     * Logs one fixed SafeDK line, ignores a null intent, and otherwise starts the activity from
     * the given context.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
