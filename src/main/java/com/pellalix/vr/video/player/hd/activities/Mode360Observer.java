/*
 * Decides where a 360 tap leads once the folder query is back. An empty list gets the no-videos
 * dialog, a missing write-settings permission gets WriteSettingsDialog, and otherwise the folder
 * list opens in mode 0, either at once or after an interstitial. Ad-free users and taps made while
 * an app-open ad is showing skip the interstitial; other taps bump the shared tapCount and try an
 * ad only on multiples of interstitialThreshold, MAX before AdMob. A delayed ad show stores its
 * Disposable in the activity's single slot, and the ad's listener or callback opens the list when
 * the ad closes.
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

class Mode360Observer implements SingleObserver {

    /**
     * The permission callback that built this observer; its activity holds the ad manager, loading
     * dialog and disposable slot used throughout.
     */
    final Mode360Callback callback;

    Mode360Observer(Mode360Callback callback) {
        this.callback = callback;
    }

    /**
     * The handle is stored, so this folder load is cancelled in onDestroy.
     */
    @Override
    public void onSubscribe(Disposable s) {
        VRPlayerStartActivity.setDisposable(this.callback.activity, s);
    }

    @Override
    public void onSuccess(Object o) {
        // The loader is a raw Single, so the ArrayList it emits arrives as Object and is cast back
        // here.
        onVideoFoldersLoaded((ArrayList) o);
    }

    /**
     * A failed load shows the no-videos dialog, as an empty one does.
     */
    @Override
    public void onError(Throwable e) {
        this.callback.activity.showPermissionDialog();
    }

    /**
     * Runs on the main thread. Each branch ends in one outcome: the no-videos dialog, the
     * write-settings dialog, a direct list start, or a one-second delayed ad show whose listener
     * starts the list. Anything thrown inside the try, for example because the ad manager or the
     * loading dialog is still null, is printed and the list opens in mode 0.
     */
    public void onVideoFoldersLoaded(ArrayList videoFolders) {
        // A null query result never reaches this check: Single.fromCallable reports a null return
        // as an error, and onError shows the same dialog.
        if (videoFolders.size() == 0) {
            VRPlayerStartActivity.setEmptyListShown(this.callback.activity, true);
            this.callback.activity.showPermissionDialog();
        } else if (Settings.System.canWrite(this.callback.activity)) {
            try {
                if (AppConstants.isAdFree) {
                    Log.i("PremiumUser", "VIP user moving without ads in 360 mode");
                    Intent intent = new Intent(this.callback.activity, VideoFoldersListActivity.class);
                    intent.putExtra(PlayerKeys.playerModeKey, 0);
                    safedkStartActivity(this.callback.activity, intent);
                } else {
                    // The app-open ad state lives on the Application; if it is not a
                    // BaseApplication, the cast throws and the catch opens the list.
                    BaseApplication applicationClass = (BaseApplication) this.callback.activity.getApplication();
                    if (applicationClass.appOpenAdManager.isShowing) {

                        // Sets the counter to interstitialThreshold - 1 so the next tap lands on a
                        // multiple. With interstitialThreshold 5 it becomes 4, and the next tap
                        // makes it 5, where 5 % 5 == 0.
                        VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount =
                                VRPlayerStartActivity.getAdManager(this.callback.activity).interstitialThreshold - 1;

                        Log.i("RemoteConfig", "click counter after appOpen shown ***" + VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount);
                        Intent intent = new Intent(this.callback.activity, VideoFoldersListActivity.class);
                        intent.putExtra(PlayerKeys.playerModeKey, 0);
                        safedkStartActivity(this.callback.activity, intent);
                    } else {
                        Log.i("RemoteConfig", "click counter before appOpen shown ***" + VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount);

                        // Each tap while no app-open ad is showing bumps the counter. An ad is
                        // tried only at multiples of interstitialThreshold, which are taps 5, 10
                        // and 15 with the default. With interstitialThreshold 0 the modulo throws,
                        // and the catch opens the list without an ad.
                        VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount++;
                        // MAX is checked before AdMob, so when both are loaded on a qualifying tap
                        // only the MAX ad is shown. Worked case with threshold 5: tapCount 9
                        // becomes 10 and 10 % 5 == 0, so a ready MAX ad shows; if MAX is not ready
                        // and adMobAd is non-null, AdMob shows; otherwise the list opens.
                        if (VRPlayerStartActivity.getAdManager(this.callback.activity).maxAd.isReady()
                                && VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount % VRPlayerStartActivity.getAdManager(this.callback.activity).interstitialThreshold
                                == 0) {
                            // The loading dialog covers the one-second wait on the io scheduler;
                            // the show then runs on the main thread, where showMaxAd dismisses the
                            // dialog.
                            VRPlayerStartActivity.getLoadingDialog(this.callback.activity).show();
                            // This handle takes the activity's single slot from the folder load,
                            // so destroying the activity within that second cancels the pending
                            // show.
                            VRPlayerStartActivity.setDisposable(this.callback.activity, Observable.just(Boolean.TRUE)
                                    .delay(1, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> showMaxAd(aBoolean)));
                        } else if (VRPlayerStartActivity.getAdManager(this.callback.activity).adMobAd != null
                                && VRPlayerStartActivity.getAdManager(this.callback.activity).tapCount % VRPlayerStartActivity.getAdManager(this.callback.activity).interstitialThreshold
                                == 0) {
                            VRPlayerStartActivity.getLoadingDialog(this.callback.activity).show();
                            VRPlayerStartActivity.setDisposable(this.callback.activity, Observable.just(Boolean.TRUE)
                                    .delay(1, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aBoolean -> showAdMobAd(aBoolean)));
                        } else {
                            // No ad on this tap: the counter is not on a multiple, or neither
                            // network has an ad ready.
                            Intent intent = new Intent(this.callback.activity, VideoFoldersListActivity.class);
                            intent.putExtra(PlayerKeys.playerModeKey, 0);
                            safedkStartActivity(this.callback.activity, intent);
                        }
                    }

                }
            } catch (Exception e) {
                // The exception is only printed; the user still lands on the list in mode 0.
                e.printStackTrace();
                Intent intent = new Intent(this.callback.activity, VideoFoldersListActivity.class);
                intent.putExtra(PlayerKeys.playerModeKey, 0);
                safedkStartActivity(this.callback.activity, intent);
            }

        } else {
            WriteSettingsDialog.Companion.newInstance().showDialog(this.callback.activity.getSupportFragmentManager());
        }
    }

    /**
     * Shows the MAX ad. Mode360AdListener opens the list once the ad is hidden.
     */
    private void showMaxAd(Boolean aBoolean) {
        // Runs on the main thread when the delay ends; the emitted Boolean is not used.
        VRPlayerStartActivity.getLoadingDialog(this.callback.activity).dismiss();
        VRPlayerStartActivity.getAdManager(this.callback.activity).maxAd.showAd();
        // The shared maxAd keeps one listener, so this replaces whatever the VR or video observer
        // attached last and makes the close lead to mode 0.
        VRPlayerStartActivity.getAdManager(this.callback.activity).maxAd.setListener(new Mode360AdListener(Mode360Observer.this));
    }


    private void showAdMobAd(Boolean aBoolean) {

        VRPlayerStartActivity.getLoadingDialog(this.callback.activity).dismiss();
        // Precondition: adMobAd is still non-null when the delay ends, as the else-if found it at
        // the tap; the full-screen callback attached next clears it once the ad is done.
        VRPlayerStartActivity.getAdManager(this.callback.activity).adMobAd.show(this.callback.activity);
        VRPlayerStartActivity.getAdManager(this.callback.activity).adMobAd.setFullScreenContentCallback(new Mode360FullScreenCallback(
                Mode360Observer.this));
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
