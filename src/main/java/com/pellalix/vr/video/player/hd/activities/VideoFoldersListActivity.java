/*
 * Lets the user browse video folders, then the videos in a tapped folder, and launches a player
 * activity for the picked file path, with ads placed along the way. onCreate reads the
 * remote-config ad switches and ad unit ids, adds the folder list fragment, schedules an AdMob
 * interstitial load and loads a bottom banner. A folder tap (onFolderClicked) or a video pick
 * (onPathsSelected, then openPlayer) increments the shared tapCount on the InterstitialAds
 * singleton. On taps that are a multiple of its threshold, the screen shows a loading dialog,
 * waits one second, shows the AdMob or MAX interstitial, and goes on from that ad's dismissal
 * callback. Back presses first pop the video list; at the folder level they may show an
 * interstitial before finishing, and every close path goes through the overridden finish.
 */
package com.pellalix.vr.video.player.hd.activities;

import app.media.repository.MediaPickerConfig;

import app.media.picker.VideoListFragment;
import app.media.picker.FolderListFragment;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.model.VideoArgs;

import base.BaseActivity;

import dialogs.LoadingDialog;

import app.ads.InterstitialAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.BaseApplication;
import com.pellalix.vr.video.player.hd.util.PlayerKeys;
import com.pellalix.vr.video.player.hd.util.RemoteConfigUtil;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class VideoFoldersListActivity extends BaseActivity {

    /**
     * Read from the launch intent in onCreate and left at 0 when there are no extras or no key. It
     * picks the player: 1 launches ModeVideoPlayer, and 0, 2 or any other value launches
     * PanoLandScapeActivity.
     */
    public int playerMode;
    /**
     * Singleton obtained in onCreate and shared with other screens, so its tapCount, adMobAd,
     * maxAd and retryCount may already hold values set elsewhere when this screen opens.
     */
    private InterstitialAds interstitialAds;
    private String interAdUnitId;
    /**
     * Remote-config switch for the interstitial on leaving the folder level; it defaults to true
     * when the key has no value.
     */
    private boolean backAdEnabled;
    private boolean bannerAdEnabled;
    private String bannerAdUnitId;
    private ShimmerFrameLayout shimmerLayout;
    public static String ACTIVITY_FILE_TYPE_KEY = "activity.lib.main.file.type";

    public TextView titleView;
    private RelativeLayout bannerContainer;
    private LoadingDialog loadingDialog;
    /**
     * Handle to the pending one-second delayed ad step. Each back press, folder tap or video pick
     * that schedules an ad overwrites it.
     */
    private Disposable adDisposable;
    private AdView bannerView;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at the instance being
     * destroyed.
     */
    public static VideoFoldersListActivity instance;

    public FolderListFragment folderListFragment;
    public MediaPickerConfig pickerConfig;
    /**
     * Fragment created by the latest openFolderFragment call; onActivityResult hands delete
     * results to this one only.
     */
    public VideoListFragment mediaFragment;

    /**
     * Holds the last path of the most recent list given to onPathsSelected, and stays null until a
     * non-empty list arrives.
     */
    String lastPath=null;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Gets the anchored adaptive banner size from the screen width in dp, found by dividing pixel
     * width by density and truncating. For example, 1080 px at density 2.75 gives 392.7, which
     * becomes 392 dp.
     */
    private AdSize createAdaptiveBannerSize() {
        Display adDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        adDisplay.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * When banners are switched off or the app is ad-free, this removes the placeholder and
     * container and returns before any AdView exists. Otherwise it creates the AdView and keeps it
     * in bannerView so onDestroy can destroy it. The view is added to the container before its
     * size is set and the request is sent, so the listener can show or hide the container once the
     * request finishes.
     */
    public void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adContainer);
        // adContainer is looked up by id on every call and captured by the listener below; it is a
        // different view from bannerContainer, which only the ad-free branch of onCreate hides.
        if (!bannerAdEnabled || AppConstants.isAdFree) {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            return;
        }

        AdView adView = new AdView(this);
        bannerView = adView;
        adView.setAdUnitId(bannerAdUnitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.

                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError);
                // A failed request stops the placeholder animation and collapses the ad container,
                // so no empty banner slot stays on screen.
                shimmerLayout.stopShimmer();
                adContainer.setVisibility(View.GONE);
            }


            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                // Only a successful load replaces the placeholder with the banner; until then the
                // container keeps its layout visibility.
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }
        });

        adContainer.addView(adView);
        AdSize adSize = createAdaptiveBannerSize();
        adView.setAdSize(adSize);
        // Request a collapsible banner anchored at the bottom
        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        // A new random UUID is built on every call, so no two banner requests from this method
        // share the same id.
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Runs on the main thread one second after onBackPressed scheduled it, and expects
     * interstitialAds.adMobAd to still be set then. The loading dialog is dismissed first so it is
     * not left behind the ad. The callback then finishes the screen once the ad closes or fails to
     * show.
     */
    private void showBackAdMobAd(Boolean aBoolean) {
        loadingDialog.dismiss();
        interstitialAds.adMobAd.show(this);
        interstitialAds.adMobAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Closing the ad is what actually leaves the screen; the back press itself only
                // scheduled this step.
                finish();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show; the screen still closes.
                interstitialAds.adMobAd = null;
                super.onAdFailedToShowFullScreenContent(adError);
                finish();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }
        });
    }

    /**
     * MAX counterpart of showBackAdMobAd. Setting a listener replaces whatever listener the shared
     * maxAd had, so from now on its events, load events included, are handled by this screen's
     * callbacks.
     */
    private void showBackMaxAd(Boolean aBoolean) {
        loadingDialog.dismiss();
        interstitialAds.maxAd.showAd();
        interstitialAds.maxAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // A successful load resets the retry counter kept on the shared InterstitialAds
                // object.
                interstitialAds.retryCount = 0;
                Log.i("MaxAdFull->load->", ad.getNetworkName());

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.i("MaxAdFull->Disp->", ad.getNetworkName());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.i("MaxAdFull->Hide->", ad.getNetworkName());
                // Hiding the ad is the point where the screen closes on this path.
                finish();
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
                // A failed display goes on as a hidden ad does.
                onAdHidden(ad);
            }
        });
    }


    /**
     * While a video list is on the back stack, back pops it and restores the folder title without
     * any ad. At the folder level, the screen finishes at once when it is ad-free, when the back
     * ad is switched off, when neither network has an ad ready, or on any exception. For example,
     * a null maxAd makes isReady throw, and the catch finishes the screen. Otherwise, finishing is
     * left to the ad callbacks.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // The pop undoes the add-and-hide done in openFolderFragment, so the hidden folder list
        // shows again.
        if (fm.getBackStackEntryCount() > 0) {
            titleView.setText(getResources().getString(R.string.select_video_folder));
            fm.popBackStack();
        } else {
            if (AppConstants.isAdFree) {
                finish();
                return;
            }

            if (!backAdEnabled) {
                finish();
                return;
            }

            try {
                // An AdMob ad that is already held wins over MAX; MAX is asked about readiness
                // only when no AdMob ad is held.
                if (interstitialAds.adMobAd != null) {
                    loadingDialog.show();
                    // Emits once after one second and delivers on the main thread, so the loading
                    // dialog stays up for that second before the ad is shown. The handle is kept
                    // so onDestroy can cancel the step if the screen goes away first.
                    adDisposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showBackAdMobAd);
                } else if (interstitialAds.maxAd.isReady()) {
                    loadingDialog.show();
                    adDisposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showBackMaxAd);
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }


    /**
     * Requests an AdMob interstitial only when the app is not ad-free, no AdMob ad is already
     * held, and this is not the first launch. Any exception is logged and dropped, so a failed
     * load never affects the screen. Only AdMob is loaded here; maxAd is used as the
     * InterstitialAds singleton provides it.
     */
    private void loadInterstitialAd() {
        try {
            if (!AppConstants.isAdFree && !(interstitialAds.adMobAd != null) && !AppConstants.isFirstLaunch) {
                interstitialAds.loadAdmobAd(this, interAdUnitId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_folder_list);
        // The static field holds whichever instance was created last, until it is destroyed.
        instance = this;
        loadingDialog = new LoadingDialog(VideoFoldersListActivity.this);
        interstitialAds = InterstitialAds.Companion.getInstance();
        // Each remote-config lookup falls back to a bundled string resource or to true. With an
        // empty config, the screen uses the resource ad unit ids and enables both the back ad and
        // the banner.
        String defaultInterAdId = getResources().getString(R.string.vr_app_inter_ad_unit);
        interAdUnitId = RemoteConfigUtil.getString("vr_app_inter_ad_unit", defaultInterAdId);
        backAdEnabled = RemoteConfigUtil.getBoolean("folder_back_inter_control", true);
        bannerAdEnabled = RemoteConfigUtil.getBoolean("folder_banner_ad_control", true);
        bannerAdUnitId = RemoteConfigUtil.getString("folder_banner_ad_unit", getResources().getString(R.string.folder_video_features_btk));
        Log.i("RemoteConfig", "InterAd FolderScreen backpress control ***" + backAdEnabled);
        Log.e("RemoteConfig", "InterAd FolderScreen *** " + bannerAdEnabled + " *** " + bannerAdUnitId);
        // The toolbar back arrow goes through onBackPressed, so it follows the same pop-or-ad
        // rules as the system back key.
        findViewById(R.id.activity_video_folder_list_av_back).setOnClickListener(this::onBackClicked);

        titleView = findViewById(R.id.activity_video_folder_list_title);
        bannerContainer = findViewById(R.id.relative_layout_banner_container);
        shimmerLayout = findViewById(R.id.shimmer_layout);

        // The shimmer serves as the banner placeholder until loadBannerAd, one of its listener
        // callbacks, or the ad-free branch below stops it.
        shimmerLayout.startShimmer();
        // A recreated screen gets its folder list back from the saved state.
        folderListFragment = (FolderListFragment) getSupportFragmentManager().findFragmentByTag("videoFolderListFragment");
        // The tag lookup finds the fragment the framework restored, so adding only when it is
        // missing keeps a second folder list from stacking in the container.
        if (folderListFragment == null) {
            folderListFragment = new FolderListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.activity_video_folder_list_av_container, folderListFragment, "videoFolderListFragment").commit();
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without this key the mode stays 0, which launches PanoLandScapeActivity.
            playerMode = extras.getInt(PlayerKeys.playerModeKey, 0);
        }

        // Single selection with at most one item. This config is serialized into the arguments of
        // every video list opened by openFolderFragment.
        pickerConfig = new MediaPickerConfig().setMultiSelect(false).setShowVideos(true).setShowFolders(true).setMaxCount(1);
        // The no-argument Handler is bound to the main looper here, so the interstitial load
        // starts on the main thread one second after creation.
        new Handler().postDelayed(this::loadInterstitialAd, 1000);

        // The ad-free branch hides bannerContainer directly, while loadBannerAd, if the flag
        // changes before it runs, hides adContainer instead.
        if (!AppConstants.isAdFree)
            loadBannerAd();
        else {
            bannerContainer.setVisibility(View.GONE);
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last scheduled ad step is held, because each click overwrites adDisposable.
        // That one is disposed so its show call does not run after destruction, and the loading
        // dialog it would have dismissed is dismissed here.
        if (adDisposable != null && !adDisposable.isDisposed()) {
            adDisposable.dispose();
        }
        // The dialog is dismissed whether or not a delayed step was still pending.
        loadingDialog.dismiss();
        if (bannerView != null) {
            // bannerView is only set when a banner was actually created, so ad-free or banner-off
            // sessions skip this.
            bannerView.destroy();
        }
        // A newer instance of this screen may already have replaced the static field, and this
        // check keeps that reference in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("FragmentVideoList","onActivityResult");
        VideoListFragment fragment = mediaFragment;
        if (fragment != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == fragment.deleteRequestCode && fragment.selectedPosition != -1) {
                Log.i("FragmentVideoList","Delete Request Success");
                fragment.refreshUi();
            }
        }
    }

    /**
     * Every click increments the shared tapCount, ad-free ones included, so folder taps and video
     * picks count toward the same interstitial cadence. Names longer than 17 characters are cut to
     * their first 17 and put into the select_video_of string. For example, a 20-character name
     * keeps characters 0 to 16, while a name of exactly 17 characters is shown unchanged.
     */
    public void onFolderClicked(VideoArgs myFolder) {
        Log.i("admob ads", "folder path on click *** " + myFolder.getPath());
        interstitialAds.tapCount++;
        if (myFolder.getName().length() > 17) {
            String folderNames = myFolder.getName().substring(0, 17);
            titleView.setText(getResources().getString(R.string.select_video_of, folderNames));
        } else {
            titleView.setText(myFolder.getName());
        }
        try {
            if (AppConstants.isAdFree) {
                new Handler().postDelayed(() -> openFolderAfterDelay(myFolder), 100);
                return;
            } else {
                // An interstitial is shown only on every n-th click
                if (interstitialAds.adMobAd != null && interstitialAds.tapCount % interstitialAds.interstitialThreshold == 0) {
                    loadingDialog.show();
                    adDisposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> showAdMobAdThenOpenFolder(myFolder, aBoolean));
                } else if (interstitialAds.maxAd.isReady() && interstitialAds.tapCount % interstitialAds.interstitialThreshold == 0) {
                    loadingDialog.show();
                    adDisposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> showMaxAdThenOpenFolder(myFolder, aBoolean));
                } else {
                    // With no ad due, the folder opens after 100 ms on the main looper rather than
                    // inside the click.
                    new Handler().postDelayed(() -> openFolderWhenNoAd(myFolder), 100);
                }
            }
        } catch (Exception e) {
            // Even when the ad checks throw, the click still opens its folder after the same 100
            // ms delay.
            e.printStackTrace();
            Log.i("admob ads", "Exception while click on folder items");
            new Handler().postDelayed(() -> openFolderAfterError(myFolder), 100);
        }
    }

    /**
     * Used by the ad-free path; it forwards straight to openFolderFragment.
     */
    private void openFolderAfterDelay(VideoArgs folder) {
        openFolderFragment(folder);
    }

    /**
     * Runs on the main thread one second after the click and expects adMobAd to still be set.
     * After the ad is dismissed, the folder opens at 100 ms and a new AdMob load is requested at
     * 500 ms, so the load starts after the fragment transaction has been posted.
     */
    private void showAdMobAdThenOpenFolder(VideoArgs folder, Boolean aBoolean) {
        loadingDialog.dismiss();
        interstitialAds.adMobAd.show(this);
        interstitialAds.adMobAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                new Handler().postDelayed(() -> openFolder(folder), 100);
                new Handler().postDelayed(() -> reloadInterstitial(), 500);
                super.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Dropping the failed AdMob ad lets later clicks fall through to MAX or open the
                // folder directly. This click still opens the folder and asks for a new ad, as a
                // dismissal does.
                interstitialAds.adMobAd = null;
                super.onAdFailedToShowFullScreenContent(adError);
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }

            // Load failures are logged and swallowed, so a failed reload never blocks navigation.
            private void reloadInterstitial() {
                try {
                    interstitialAds.loadAdmobAd(VideoFoldersListActivity.this, interAdUnitId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openFolder(VideoArgs myFolder) {
                openFolderFragment(myFolder);
            }
        });
    }

    /**
     * MAX counterpart of showAdMobAdThenOpenFolder. The folder opens 100 ms after the ad hides, or
     * after a failed display, which goes the same way. This listener replaces any earlier one on
     * the shared maxAd.
     */
    private void showMaxAdThenOpenFolder(VideoArgs folder, Boolean aBoolean) {
        loadingDialog.dismiss();
        interstitialAds.maxAd.showAd();
        interstitialAds.maxAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Resets the shared retry counter whenever the MAX ad reports a load while this
                // listener is attached.
                interstitialAds.retryCount = 0;
                Log.i("MaxAdFull->load->", ad.getNetworkName());

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.i("MaxAdFull->Disp->", ad.getNetworkName());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.i("admob ads MaxAdFull->Hide->", ad.getNetworkName());
                // Captures the folder chosen at click time, so a later tap cannot change which
                // folder this ad opens.
                new Handler().postDelayed(() -> openFolder(folder), 100);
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
                // A failed display goes on as a hidden ad does.
                onAdHidden(ad);
            }

            private void openFolder(VideoArgs myFolder) {
                openFolderFragment(myFolder);
            }
        });
    }

    /**
     * Used when no interstitial is due; it only forwards to openFolderFragment.
     */
    private void openFolderWhenNoAd(VideoArgs myFolder) {
        openFolderFragment(myFolder);
    }

    /**
     * Used from the exception path of onFolderClicked; it only forwards to openFolderFragment.
     */
    private void openFolderAfterError(VideoArgs myFolder) {
        openFolderFragment(myFolder);
    }


    /**
     * Builds arguments holding the shared picker config and the folder id, creates a new
     * VideoListFragment, and stores it in mediaFragment for onActivityResult. The fragment is
     * added over the folder list, which is hidden rather than removed, and the change is put on
     * the back stack so onBackPressed can pop it. folderListFragment must already be set, which
     * onCreate ensures.
     */
    public void openFolderFragment(VideoArgs folder) {
        Log.i("admob ads", "folder path on click 222 *** " + folder.getPath());

        Bundle configBundle = new Bundle();
        configBundle.putSerializable("media_list_fragment.args.pickerConfig", pickerConfig);
        // Only the folder id is passed; the fragment gets no folder path or name.
        configBundle.putString("folderId", folder.getId());

        mediaFragment = (VideoListFragment) VideoListFragment.newInstance(104, configBundle);

        String fragmentTags = VideoListFragment.class.getName();
        FragmentTransaction fragmentTransactions = getSupportFragmentManager().beginTransaction();
        fragmentTransactions.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransactions.add(R.id.activity_video_folder_list_av_container, mediaFragment, fragmentTags).hide(folderListFragment).addToBackStack(null).commit();
        // commit only schedules the transaction, so this log shows the fragment's state before the
        // transaction has run.
        Log.i("admob ads", "isAdded=" + mediaFragment.isAdded() + " isVisible=" + mediaFragment.isVisible());
    }

    /**
     * Starts the given intent from the given context and quietly returns when the intent is null.
     * All player launches that do not follow an AdMob ad go through here.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);

    }

    // Used after an AdMob interstitial is dismissed; also reports the launch to SafeDK brand safety
    public static void safedkStartActivityAfterAd(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.google.ads");
        context.startActivity(intent);
    }

    /**
     * Only the last path in the list is opened. An empty list leaves lastPath as it was, so
     * openPlayer then gets null on a first call or the previously picked path.
     */
    public void onPathsSelected(ArrayList<String> paths) {

        for (String path : paths) {
            lastPath=path;
            Log.i("path onNext: ", lastPath.toString());
        }
        openPlayer(lastPath);
}
    /**
     * Counts the pick toward the shared tapCount and then shows an ad first or launches the player
     * right away. For example, with a threshold of 2, one folder tap makes the count 1 and the
     * next pick makes it 2, so that pick shows an ad before the player opens. Every launch passes
     * the path, the player mode and removeHotspot set to true.
     */
    public void openPlayer(String path) {
        interstitialAds.tapCount++;
        Log.i("path onNext: ","mode == 0");
        try {
            if (!AppConstants.isAdFree) {
                // An interstitial is shown only on every n-th click
                if (interstitialAds.adMobAd != null && interstitialAds.tapCount % interstitialAds.interstitialThreshold == 0) {
                    loadingDialog.show();
                    adDisposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> showAdMobAdThenOpenPlayer(path, aBoolean));
                } else if (interstitialAds.maxAd.isReady() && interstitialAds.tapCount % interstitialAds.interstitialThreshold == 0) {
                    loadingDialog.show();
                    adDisposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aBoolean -> showMaxAdThenOpenPlayer(path, aBoolean));
                } else {
                    // Only mode 1 selects ModeVideoPlayer; every other branch launches
                    // PanoLandScapeActivity with the same extras.
                    if (playerMode == 0) {
                        Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                        a.putExtra("filePath", path);
                        a.putExtra(PlayerKeys.playerModeKey, playerMode);
                        a.putExtra("removeHotspot", true);
                        safedkStartActivity(VideoFoldersListActivity.this, a);
                    } else if (playerMode == 1) {
                        Intent a = new Intent(VideoFoldersListActivity.this, ModeVideoPlayer.class);
                        a.putExtra("filePath", path);
                        a.putExtra(PlayerKeys.playerModeKey, playerMode);
                        a.putExtra("removeHotspot", true);
                        safedkStartActivity(VideoFoldersListActivity.this, a);
                    } else if (playerMode == 2) {
                        Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                        a.putExtra("filePath", path);
                        a.putExtra(PlayerKeys.playerModeKey, playerMode);
                        a.putExtra("removeHotspot", true);
                        safedkStartActivity(VideoFoldersListActivity.this, a);
                    } else {
                        Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                        a.putExtra("filePath", path);
                        a.putExtra(PlayerKeys.playerModeKey, playerMode);
                        a.putExtra("removeHotspot", true);
                        safedkStartActivity(VideoFoldersListActivity.this, a);
                    }
                }
            } else {
                // Ad-free sessions launch the player right away, with no loading dialog and no
                // delay.
                if (playerMode == 0) {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivity(VideoFoldersListActivity.this, a);
                } else if (playerMode == 1) {
                    Intent a = new Intent(VideoFoldersListActivity.this, ModeVideoPlayer.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivity(VideoFoldersListActivity.this, a);
                } else if (playerMode == 2) {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivity(VideoFoldersListActivity.this, a);
                } else {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivity(VideoFoldersListActivity.this, a);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the landscape player
            Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
            a.putExtra("filePath", path);
            a.putExtra(PlayerKeys.playerModeKey, playerMode);
            a.putExtra("removeHotspot", true);
            safedkStartActivity(VideoFoldersListActivity.this, a);
        }
    }

    /**
     * Runs one second after the pick on the main thread. Once the AdMob ad is dismissed, the
     * player is launched through safedkStartActivityAfterAd rather than the plain launcher, and a
     * new AdMob load is requested 500 ms later.
     */
    private void showAdMobAdThenOpenPlayer(String path, Boolean aBoolean) {
        loadingDialog.dismiss();
        interstitialAds.adMobAd.show(this);
        interstitialAds.adMobAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (playerMode == 0) {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivityAfterAd(VideoFoldersListActivity.this, a);
                } else if (playerMode == 1) {
                    Intent a = new Intent(VideoFoldersListActivity.this, ModeVideoPlayer.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivityAfterAd(VideoFoldersListActivity.this, a);
                } else if (playerMode == 2) {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivityAfterAd(VideoFoldersListActivity.this, a);
                } else {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivityAfterAd(VideoFoldersListActivity.this, a);
                }
                // The reload is posted after the player launch has already been issued, so it runs
                // while the player is coming up.
                new Handler().postDelayed(() -> reloadInterstitial(), 500);

                super.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Dropping the failed AdMob ad lets later picks fall through to MAX or launch the
                // player directly. This pick still launches the player and asks for a new ad, as a
                // dismissal does.
                interstitialAds.adMobAd = null;
                super.onAdFailedToShowFullScreenContent(adError);
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }

            // Reload errors are printed and dropped so the dismissal callback always completes.
            private void reloadInterstitial() {
                try {
                    interstitialAds.loadAdmobAd(VideoFoldersListActivity.this, interAdUnitId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * MAX counterpart of showAdMobAdThenOpenPlayer. The player is launched directly from
     * onAdHidden with no Handler delay and through the plain launcher, and no new ad load is
     * requested on this path.
     */
    private void showMaxAdThenOpenPlayer(String path, Boolean aBoolean) {
        loadingDialog.dismiss();
        interstitialAds.maxAd.showAd();
        interstitialAds.maxAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                interstitialAds.retryCount = 0;
                Log.i("MaxAdFull->load->", ad.getNetworkName());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.i("MaxAdFull->Disp->", ad.getNetworkName());

            }

            // A failed display also lands here through onAdDisplayFailed, so the pick always
            // reaches the player.
            @Override
            public void onAdHidden(MaxAd ad) {
                Log.i("MaxAdFull->Hide->", ad.getNetworkName());
                if (playerMode == 0) {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivity(VideoFoldersListActivity.this, a);
                } else if (playerMode == 1) {
                    Intent a = new Intent(VideoFoldersListActivity.this, ModeVideoPlayer.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivity(VideoFoldersListActivity.this, a);
                } else if (playerMode == 2) {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivity(VideoFoldersListActivity.this, a);
                } else {
                    Intent a = new Intent(VideoFoldersListActivity.this, PanoLandScapeActivity.class);
                    a.putExtra("filePath", path);
                    a.putExtra(PlayerKeys.playerModeKey, playerMode);
                    a.putExtra("removeHotspot", true);
                    safedkStartActivity(VideoFoldersListActivity.this, a);
                }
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
                // A failed display goes on as a hidden ad does.
                onAdHidden(ad);
            }
        });
    }

    @Override
    public void finish() {
        // The cast requires the application object to be a BaseApplication; appOpenAdManager must
        // be non-null there.
        BaseApplication appInstance = ((BaseApplication) getApplication());
        BaseApplication.AppOpenAdManager appOpenAdManager = appInstance.appOpenAdManager;
        if (appOpenAdManager.wasDismissed) {
            appOpenAdManager.wasDismissed = false;
        }
        super.finish();
    }


}
