/*
 * Application subclass that routes its contexts through contextConfigHelper, initializes the ad
 * SDKs only in the main process, and shows an app open ad when the process comes to the
 * foreground. Activity start callbacks record the latest started activity in currentActivity. The
 * process-level ON_START event, delivered through BaseApplication_LifecycleAdapter, then hands
 * that activity to AppOpenAdManager unless the premium fragment is visible or
 * AppConstants.isAdFree is set. AppOpenAdManager holds one loaded ad with its load time and treats
 * it as usable for four hours. Its isLoading and isShowing flags keep loads and shows from
 * overlapping, and other screens can call showAppOpenAd with a listener.
 */
package com.pellalix.vr.video.player.hd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.pellalix.vr.video.player.hd.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import contextconfig.ContextConfigHelper;
import startup.AppInitializer;

public class BaseApplication
        extends Application
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private Activity currentActivity;
    /**
     * Created during construction, before the framework calls attachBaseContext, which already
     * needs it to wrap the base context.
     */
    public ContextConfigHelper contextConfigHelper = new ContextConfigHelper(this);
    public static Context appContext;

    /**
     * Only valid after onCreate has run, since appContext stays null until then and this call
     * would throw a NullPointerException.
     */
    public static Context getAppContext() {
        return appContext.getApplicationContext();
    }

    /**
     * Created at the end of onCreate; activity callbacks read it, which works because activities
     * start only after Application.onCreate returns.
     */
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/pellalix/vr/video/player/hd/util/BaseApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);

        super.onCreate();

        // getApplicationContext is overridden below, so this stores the contextConfigHelper-wrapped
        // context.
        appContext = getApplicationContext();

        registerActivityLifecycleCallbacks(this);

        // AppInitializer and the ad SDKs run only in the process named after the package, so any
        // extra app processes skip them.
        if (isMainProcess()) {
            AppInitializer.initialize(this);

            MobileAds.initialize(
                    this,
                    initializationStatus -> {

                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus status = statusMap.get(adapterClass);

                            Log.d(
                                    "Ads->adapter",
                                    String.format("Adapter name: %s, Description: %s, Latency: %d",
                                            adapterClass,
                                            status.getDescription(),
                                            status.getLatency()
                                    )
                            );
                        }

                    }
            );

            // Ad requests from devices with these IDs are served test ads, per the MobileAds test
            // device setting.
            List<String> testDevices = Arrays.asList(
                    "11C1F000623FD44DFF1EDD58F43EC689",
                    "5FECF6B64A82A5B3DF8C5C8DB4C095C6",
                    "3BDD44B2C05D09896E53AB98895E15D8"
            );

            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build();

            MobileAds.setRequestConfiguration(requestConfiguration);

            String sdkKey = getResources().getString(R.string.applovin_id);

            AppLovinSdkInitializationConfiguration initializationConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey, this)
                    .setMediationProvider("max")
                    .build();

            AppLovinSdk.getInstance(this).initialize(initializationConfig, sdkConfig -> {

            });

            AudienceNetworkAds.initialize(this);

        }

        // An empty VM policy is installed, so file URI exposure is not detected
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // This observer receives the whole process's start event, which the lifecycle adapter
        // routes to onMoveToForeground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAdManager = new AppOpenAdManager(this);

    }

    /**
     * Finds this process by PID in the running-process list and compares its name with the package
     * name; returns false if the ActivityManager is missing or the PID is not listed.
     */
    private boolean isMainProcess() {
        int iPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        if (am != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == iPid) {

                    return getPackageName().equals(processInfo.processName);
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // While an app open ad is showing, started activities are not recorded, so currentActivity
        // keeps the activity last started before the ad appeared.
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    protected void attachBaseContext(Context base) {

        // The base context is wrapped before the framework attaches it, so every later lookup goes
        // through contextConfigHelper.
        super.attachBaseContext(contextConfigHelper.wrapBaseContext(base));
    }

    @Override
    public Context getApplicationContext() {

        return contextConfigHelper.wrapApplicationContext(super.getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Runs after super so contextConfigHelper applies its configuration on top of the new one.
        contextConfigHelper.applyConfiguration(this);
    }

    /**
     * Runs when the process as a whole moves to the foreground, not on every activity start, and
     * shows the ad over the activity recorded in onActivityStarted.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {

        if (!isPremiumScreenShowing()) {
            if (!AppConstants.isAdFree) {
                appOpenAdManager.showAd(currentActivity);
            }
        }

    }

    /**
     * True only when currentActivity is a FragmentActivity holding a visible fragment tagged
     * AppConstants.premiumTag; any other activity type, or a null currentActivity, gives false.
     */
    private boolean isPremiumScreenShowing() {

        if (currentActivity instanceof FragmentActivity) {

            FragmentManager fm = ((FragmentActivity) currentActivity).getSupportFragmentManager();

            Fragment fragment = fm.findFragmentByTag(AppConstants.premiumTag);

            return fragment != null && fragment.isVisible();
        }

        return false;
    }

    /**
     * With a fresh ad, the listener runs after the ad is dismissed or fails to show; with no
     * usable ad it runs at once; if an ad is already showing it is not called at all.
     */
    public void showAppOpenAd(Activity activity, BaseApplication.AdCompleteListener listener) {

        appOpenAdManager.showAdInternal(activity, listener);
    }

    public interface AdCompleteListener {

        void onComplete();
    }

    /**
     * Holds at most one loaded app open ad; isLoading and isShowing stop overlapping loads and
     * shows, and wasDismissed is set once a shown ad is dismissed.
     */
    public class AppOpenAdManager {

        private AppOpenAd openAd = null;
        private boolean isLoading = false;
        public boolean isShowing = false;
        public boolean wasDismissed = false;
        private long loadTimeMillis = 0;
        private String adUnitId;

        public AppOpenAdManager(BaseApplication application) {

            adUnitId = application.getResources().getString(R.string.admob_open_ad_id);
        }

        /**
         * Converts hours to milliseconds and compares the limit with the time since
         * loadTimeMillis; for maxHoursOld 4 the limit is 14,400,000 ms, so an ad loaded 3 hours
         * (10,800,000 ms) ago is fresh and one loaded 5 hours ago is not.
         */
        private boolean isFresh(long maxHoursOld) {
            Date now = new Date();

            long oldLimit = maxHoursOld * 3600000L;

            long diff = now.getTime() - loadTimeMillis;

            return diff < oldLimit;
        }

        public boolean isAdAvailable() {

            return openAd != null && isFresh(4);
        }

        public void loadAd(Context context) {

            // Skips the request while one is in flight or a fresh ad is already held, so at most
            // one ad is loaded at a time.
            if (isLoading || isAdAvailable()) {

                return;
            }

            isLoading = true;

            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(context, adUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {

                @Override
                public void onAdLoaded(AppOpenAd ad) {

                    openAd = ad;

                    isLoading = false;

                    loadTimeMillis = (new Date()).getTime();

                    Log.d("AppOpenAdManager", "onAdLoaded.");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    isLoading = false;

                    Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                }
            });
        }

        /**
         * Used for the foreground case, where nothing follows the ad, so the listener does
         * nothing.
         */
        private void showAd(Activity activity) {

            showAdInternal(
                    activity,
                    () -> {

                    }
            );
        }

        private void showAdInternal(Activity activity, BaseApplication.AdCompleteListener listener) {

            // Returns without calling the listener, so a caller waiting on onComplete gets no call
            // in this case.
            if (isShowing) {

                Log.d("AppOpenAdManager", "The app open ad is already showing.");

                return;
            }

            if (!isAdAvailable()) {

                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");

                listener.onComplete();

                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");

            openAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {

                    // Clearing openAd makes isAdAvailable false, so the same ad is not shown
                    // again.
                    openAd = null;
                    isShowing = false;
                    wasDismissed = true;

                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");

                    listener.onComplete();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    openAd = null;
                    isShowing = false;

                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                    listener.onComplete();

                    // After a failed show, a new load starts with the activity as context; loadAd
                    // skips it if another load is already running.
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {

                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            });

            // Set before show so that activities started during the ad are not recorded by
            // onActivityStarted and a second show call is refused.
            isShowing = true;

            openAd.show(activity);
        }
    }
}
