/*
 * Launcher screen of the player. It holds the three mode buttons, the language, premium and
 * privacy entries, a medium-rectangle banner and an exit screen, and it runs the first-launch
 * sequence of language picker, intro, privacy terms and premium offer through fragments added over
 * R.id.container. Remote config values read in onCreate choose the ad units, the banner switches
 * and the interstitial threshold. Each mode button asks for the storage permission with its own
 * callback; on a grant, that callback subscribes an observer to folderLoader, and the observers
 * reach back through the package-level static accessors to the shared InterstitialAds, the loading
 * dialog and the single disposable slot. Fragment results arrive as LiveData on AdViewModel,
 * observed in onCreate.
 */
package com.pellalix.vr.video.player.hd.activities;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import app.ads.InterstitialAds;

import base.BaseActivity;

import dialogs.LoadingDialog;

import fragments.ExitFragment;
import app.media.picker.LanguageFragment;
import fragments.PolicyTermsFragment;
import app.media.picker.PremiumFragment;

import app.media.repository.VideoRepository;

import app.billing.ui.AdViewModel;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.button.MaterialButton;
import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.PreferenceStore;
import com.pellalix.vr.video.player.hd.util.RemoteConfigUtil;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VRPlayerStartActivity extends BaseActivity {

    private static final String TAG = VRPlayerStartActivity.class.getName();
    /**
     * Points at the most recently created instance; it is assigned in onCreate and not cleared in
     * this class.
     */
    public static VRPlayerStartActivity instance;
    private boolean emptyListShown = false;
    /**
     * Taken from InterstitialAds.Companion.getInstance() in onCreate. Through getAdManager, the
     * three mode observers and their ad listeners read and change its tapCount,
     * interstitialThreshold, maxAd, adMobAd and retryCount.
     */
    private InterstitialAds adManager;
    /**
     * Null until loadExitBannerAd runs, which happens 4 seconds after a normal premium exit and
     * only when exitBannerEnabled is true; onBackPressed hands it to ExitFragment as it is, null
     * included.
     */
    private AdView exitAdView;
    private Disposable disposable;
    /**
     * Assigned at the end of onCreate; each subscription from a mode callback runs
     * loadVideoFolders again.
     */
    private Single folderLoader;
    /**
     * Created only on a normal premium exit. The observers call show() on it inside their try
     * blocks, so while it is still null that call throws and their catch opens the list without an
     * ad.
     */
    private LoadingDialog loadingDialog;
    private ShimmerFrameLayout shimmerLayout;
    private FrameLayout adFrame;
    private RelativeLayout bannerLayout;
    private TextView vipLabel;
    /**
     * Ad unit ids read from remote config in onCreate, with string resources passed as the
     * fallback arguments.
     */
    private String launcherBannerAdUnit, exitBannerAdUnit, interstitialAdUnit;
    /**
     * Remote switches, true by default; false skips the launcher medium rectangle or the exit
     * banner.
     */
    private boolean launcherBannerEnabled, exitBannerEnabled;
    private PreferenceStore prefs;

    // Accessors used by the timer tasks and permission callbacks of this screen
    static Single getMediaLoader(VRPlayerStartActivity activity) {
        return activity.folderLoader;
    }

    static InterstitialAds getAdManager(VRPlayerStartActivity activity) {
        return activity.adManager;
    }

    static LoadingDialog getLoadingDialog(VRPlayerStartActivity activity) {
        return activity.loadingDialog;
    }

    static PreferenceStore getPreferences(VRPlayerStartActivity activity) {
        return activity.prefs;
    }

    /**
     * Only one handle is kept. Each folder load or delayed ad show replaces the previous one, and
     * onDestroy releases just the latest.
     */
    static void setDisposable(VRPlayerStartActivity activity, Disposable disposable) {
        activity.disposable = disposable;
    }

    /**
     * The mode observers call it with true when the folder list comes back empty.
     */
    static void setEmptyListShown(VRPlayerStartActivity activity, boolean shown) {
        activity.emptyListShown = shown;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Only reached for ad-free users, from onCreate and from a normal premium exit.
     */
    private void refreshVipLabel() {
        updateVipLabel();
    }

    private void onLanguageBack(View view) {
        addFragment(LanguageFragment.Companion.newInstance(), AppConstants.localizationTag);
    }

    /**
     * The button passes false to createInstance; the automatic launches after the splash and after
     * the privacy step pass true.
     */
    private void onPremiumBack(View view) {
        addFragment(PremiumFragment.createInstance(false), AppConstants.premiumTag);
    }

    /**
     * Argument 1 here; the privacy terms added after the intro returns use 0.
     */
    private void onPrivacyTerms(View view) {
        addFragment(PolicyTermsFragment.newInstance(1), AppConstants.privacyPolicyTag);
    }

    /**
     * Receives the language chosen in LanguageFragment through AdViewModel; LanguageSwitchTask
     * runs 120 ms later on a new Timer thread.
     */
    private void onProceed(String language) {
        Log.i(TAG, "Selected Language" + language);
        new Timer().schedule(new LanguageSwitchTask(this, language), 120);
    }

    private void launchPremiumScreen() {
        Log.i(TAG, "->Privacy->false");
        new Timer().schedule(new PrivacyPremiumTask(this), 120);
    }

    /**
     * Status 0 from the privacy step posts the premium launch to the UI thread, 1 only logs, and
     * other values do nothing; a null status throws when the switch unboxes it.
     */
    private void onContinue(Integer status) {
        switch (status) {
            case 0:
                runOnUiThread(() -> launchPremiumScreen());
                break;
            case 1:
                Log.i(TAG, "Privacy status" + status);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the premium fragment reports its exit. Only a normal exit does more than log: it
     * records key_first_launch, hides adFrame and creates the loading dialog the ad paths need. It
     * then either sets the VIP layout or requests both interstitials, the medium rectangle and the
     * exit banner. A null value throws on unboxing.
     */
    private void onPremiumExit(Boolean isNormalExit) {
        if (isNormalExit) {
            runOnUiThread(() -> {
                Log.i(TAG, "->Premium exit on start-> true");

                // With this flag set, the next onCreate skips the language picker, and
                // onBackPressed starts closing that picker.
                prefs.putBoolean("key_first_launch", true);
                adFrame.setVisibility(View.GONE);
                loadingDialog = new LoadingDialog(this);
                if (AppConstants.isAdFree) {
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.GONE);
                    refreshVipLabel();
                } else {
                    adManager.loadAdmobAd(this,
                            interstitialAdUnit);
                    adManager.loadMaxAd(this);
                    bannerLayout.setVisibility(View.VISIBLE);
                    loadMediumRectangleAd();
                    // new Handler() binds to the main Looper here, since this runs inside
                    // runOnUiThread; the exit banner request follows the other ad requests by 4000
                    // ms.
                    new Handler().postDelayed(() -> {
                        loadExitBannerAd();
                    }, 4000);
                }
                Log.i(TAG, "ad request after Premium screen close");
            });

        } else {
            Log.i(TAG, "->Premium on start->true 1");
        }
    }

    /**
     * Called on the io scheduler through folderLoader; the ArrayList it returns is what the
     * observers test for size 0.
     */
    private ArrayList loadVideoFolders() {
        return VideoRepository.Companion.getVideoFolders(this);
    }

    /**
     * Builds the label as the app name plus " VIP" in two colours. Worked case with a 6-character
     * name: allText has 10 characters, the range 0 to 6 gets the Special colour, and 6 to 10, the
     * space and VIP, gets app_name_left.
     */
    private void updateVipLabel() {
        String vipText = getString(R.string.vr_video_player);
        String allText = vipText + " VIP";

        SpannableString spannable = new SpannableString(allText);

        spannable.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.Special)),
                0,
                vipText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        if (!allText.equals(vipText)) {
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_name_left)),
                    vipText.length(),
                    allText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        vipLabel.setText(spannable);
    }

    /**
     * Adds on top of R.id.container with a fade and a back-stack entry under the given tag, so
     * onBackPressed can find it by that tag. After the state is saved the fragment is still added,
     * through commitAllowingStateLoss(); any other IllegalStateException is printed and swallowed.
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Log.i("added Fragment->", fragment.getClass().getSimpleName());
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        ft.add(R.id.container, fragment, tag);
        // onBackPressed pops this back-stack entry after it removes a tagged fragment.
        ft.addToBackStack(null);

        try {
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as addFragment but with slide animations; it is used for the exit screen. On an
     * IllegalStateException from commit(), commitAllowingStateLoss() is called instead.
     */
    public void addFragmentWithBack(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Log.i("added Fragment->", fragment.getClass().getSimpleName());
        ft.setCustomAnimations(
                R.anim.slide_in,
                R.anim.slide_out,
                R.anim.slide_in,
                R.anim.slide_out);
        ft.add(R.id.container, fragment, tag);
        ft.addToBackStack(null);

        try {
            ft.commit();
        } catch (IllegalStateException ignored) {
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Each call builds a new AdView and overwrites exitAdView; the view is loaded here but not
     * attached to any layout, and ExitFragment receives it on back.
     */
    public void loadExitBannerAd() {
        if (!exitBannerEnabled) {
            return;
        }

        // Inline adaptive size: 320 dp wide with at most 400 dp of height.
        AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(320, 400);

        exitAdView = new AdView(this);
        exitAdView.setAdUnitId(exitBannerAdUnit);
        exitAdView.setAdSize(adSize);
        AdRequest adRequest =
                new AdRequest.Builder().build();
        exitAdView.loadAd(adRequest);
    }

    /**
     * The shimmer started in onCreate is stopped on every outcome: a loaded ad swaps it for the
     * container, a failed load hides the container, and when the banner is off or the user is
     * ad-free the whole banner area is hidden.
     */
    public void loadMediumRectangleAd() {
        FrameLayout adContainer = findViewById(R.id.adContainer);
        if (launcherBannerEnabled && !AppConstants.isAdFree) {
            AdSize adSize = AdSize.MEDIUM_RECTANGLE;
            AdView adView = new AdView(this);
            adView.setAdUnitId(launcherBannerAdUnit);

            adView.setAdSize(adSize);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    shimmerLayout.stopShimmer();
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    shimmerLayout.stopShimmer();
                    shimmerLayout.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            AdRequest adRequest =
                    new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            // The AdView joins the container at once; only the listener above changes the
            // container's visibility.
            adContainer.addView(adView);
        } else {
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The same permission serves all three mode buttons, chosen by SDK level.
     */
    public String getStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_VIDEO;
        } else {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        }
    }

    /**
     * Shows a non-cancelable alert with the no_videos_error text and a single OK button; the mode
     * observers use it for an empty folder list and for a failed load.
     */
    public void showPermissionDialog() {
        new MaterialStyledDialog.Builder(this)
                .setStyle(Style.HEADER_WITH_TITLE)
                .setTitle(getResources().getString(R.string.alert))
                .setDescription(getResources().getString(R.string.no_videos_error))
                .setHeaderColor(R.color.colorPrimary)
                .setCancelable(false)
                .setPositiveText(getResources().getString(R.string.ok))
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Each mode button builds its own callback, and that callback fixes the list mode opened
     * later: video 1, VR 2, 360 0.
     */
    public void modeVideoPlayer(View v) {
        askPermissions(new String[]{this.getStoragePermission()}, new VideoModeCallback(this));
    }

    public void modeVRPlayer(View v) {
        askPermissions(new String[]{this.getStoragePermission()}, new VrModeCallback(this));
    }

    public void mode360Player(View v) {
        askPermissions(new String[]{this.getStoragePermission()}, new Mode360Callback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the request code for ActivityVrIntro, used from onCreate and
            // LanguageSwitchTask; whatever the resultCode, the privacy terms are then added with
            // argument 0.
            case 101:
                Log.i(TAG, "Code->Privacy");
                addFragment(PolicyTermsFragment.newInstance(0), AppConstants.privacyPolicyTag);
                break;
            case 0:
                Settings.System.canWrite(this);
                break;
            default:
                break;
        }
    }

    /**
     * Back closes overlays, checked in a fixed order: the language picker when key_first_launch is
     * set, the privacy terms when key_privacy_on_launch is set, nothing at all while the premium
     * fragment is present, then the exit fragment. If none is found, back adds the exit fragment
     * instead of leaving the screen. A failed removal prints, calls finish() and still falls
     * through to the later checks.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getBoolean("key_first_launch")) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment languageBackFragment = fragmentManager.findFragmentByTag(AppConstants.localizationTag);
                if (languageBackFragment != null) {

                    Log.i("Removing->", AppConstants.localizationTag);
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                            .remove(languageBackFragment).commit();
                    // The pop reverses the back-stack entry that addFragment recorded for this
                    // fragment.
                    fragmentManager.popBackStack();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        if (prefs.getBoolean("key_privacy_on_launch")) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment privacyPolicy = fragmentManager
                        .findFragmentByTag(AppConstants.privacyPolicyTag);
                if (privacyPolicy != null) {

                    Log.i("Removing->", AppConstants.privacyPolicyTag);
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                            .remove(privacyPolicy).commit();
                    fragmentManager.popBackStack();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        try {
            Fragment f = getSupportFragmentManager().findFragmentByTag(AppConstants.premiumTag);
            if (f != null) {
                Log.i("Can't Remove->", AppConstants.premiumTag + " backpress disable");
                return; // <-- prevent exit logic
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment exitFragment = fragmentManager.findFragmentByTag(AppConstants.exitTag);
            if (exitFragment != null) {
                Log.i("Removing->", AppConstants.exitTag);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out)
                        .remove(exitFragment).commit();
                fragmentManager.popBackStack();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Passes the preloaded exit banner, or null when none was loaded.
        addFragmentWithBack(ExitFragment.newInstance(exitAdView), AppConstants.exitTag);
    }

    /**
     * prefs and the view fields are set first because the launch checks and banner handling below
     * read them; folderLoader is assigned last and is only subscribed from the mode callbacks.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        prefs = new PreferenceStore(this);
        setContentView(R.layout.activity_vr_start);
        Window w = getWindow();
        View v = w.getDecorView();
        v.setSystemUiVisibility(View.VISIBLE);
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        // Clears the light-status-bar appearance so the status icons draw light: through
        // WindowInsetsController on API 30 and newer, and through the legacy flag below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController wic = v.getWindowInsetsController();
            if (wic != null) {
                wic.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else
            v.setSystemUiVisibility(v.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        vipLabel = findViewById(R.id.vip_label);
        bannerLayout = findViewById(R.id.bannerLayout);
        adFrame = findViewById(R.id.ad_frame);
        shimmerLayout = findViewById(R.id.shimmer_container);


        // The placeholder shimmers until loadMediumRectangleAd or the ad-free setup stops it.
        shimmerLayout.startShimmer();

        MaterialButton locSelect = findViewById(R.id.language_select);
        MaterialButton btnOpenPremium = findViewById(R.id.premiumOption);

        locSelect.setOnClickListener(v1 -> onLanguageBack(v1));
        btnOpenPremium.setOnClickListener(v1 -> onPremiumBack(v1));

        findViewById(R.id.viewer_image).setOnClickListener(this::modeVRPlayer);
        findViewById(R.id.videoPlayerLayout).setOnClickListener(this::modeVideoPlayer);
        findViewById(R.id.sphericalVideoPlayerLayout).setOnClickListener(this::mode360Player);
        findViewById(R.id.rate_app).setOnClickListener(v1 -> onPrivacyTerms(v1));

        adManager = InterstitialAds.Companion.getInstance();

        interstitialAdUnit = RemoteConfigUtil.getString("vr_app_inter_ad_unit", getResources().getString(R.string.NORMAL_INTERSTITIAL));
        // The remote value sets how many mode taps pass between interstitials, 5 by default; one
        // that does not parse as an int keeps the current threshold. A value of 0 makes the
        // observers' modulo throw.
        try {
            // Worked case: a remote value of "3" sets the threshold to 3, so ads are tried on taps
            // 3, 6 and 9.
            adManager.interstitialThreshold = Integer.parseInt(RemoteConfigUtil.getString("vr_app_inter_threshold", "5"));
        } catch (NumberFormatException e) {
            Log.e("RemoteConfig", "InterAd threshold is not a number", e);
        }
        Log.d("RemoteConfig", "InterAd StartActivity *** " + adManager.interstitialThreshold + " *** " + interstitialAdUnit);
        launcherBannerEnabled = RemoteConfigUtil.getBoolean("launcher_banner_control", true);
        launcherBannerAdUnit = RemoteConfigUtil.getString("launcher_banner_ad_unit", getResources().getString(R.string.NORMAL_BANNER));
        Log.e("RemoteConfig", "InterAd StartActivityH *** " + launcherBannerEnabled + " *** " + launcherBannerAdUnit);
        exitBannerEnabled = RemoteConfigUtil.getBoolean("exit_banner_ad_control", true);
        exitBannerAdUnit = RemoteConfigUtil.getString("exit_banner_ad_unit", getResources().getString(R.string.RECTANGLE_BANNER));
        Log.e("RemoteConfig", "InterAd StartActivityE *** " + exitBannerEnabled + " *** " + exitBannerAdUnit);

        // No key_first_launch gives the language picker. First launch done but no
        // key_intro_on_launch starts the intro for result 101. With both set, ad-free users get
        // the VIP layout and everyone else gets the premium offer 120 ms later.
        if (!prefs.getBoolean("key_first_launch")) {
            addFragment(LanguageFragment.Companion.newInstance(), AppConstants.localizationTag);
        } else if (!prefs.getBoolean("key_intro_on_launch")) {
            Log.i(TAG, "->Intro on launch->false");
            Intent intent = new Intent(this, ActivityVrIntro.class);
            safedkStartActivityForResult(this, intent, 101);
        } else {
            if (AppConstants.isAdFree) {
                bannerLayout.setVisibility(View.GONE);
                adFrame.setVisibility(View.GONE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                refreshVipLabel();
            } else {

                // Runs on the Timer's own thread, which hands addFragment to the main thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.i(TAG, "-> Launching premium after splash ---> ********");
                        runOnUiThread(() -> addFragment(PremiumFragment.createInstance(true), AppConstants.premiumTag));
                        return;
                    }
                }, 120);
            }
        }
        // Observed with this activity as owner, so the handlers run on the main thread while it is
        // started and are removed when it is destroyed.
        AdViewModel adViewModel = new ViewModelProvider(this).get(AdViewModel.class);
        adViewModel.getSelectedLanguage().observe(this, s -> onProceed(s));
        adViewModel.getPrivacyStatus().observe(this, status -> onContinue(status));
        adViewModel.getPremiumExit().observe(this, isNormalExit -> onPremiumExit(isNormalExit));
        // fromCallable defers the query until a subscription and runs it again for each one.
        folderLoader = Single.fromCallable(() -> loadVideoFolders());

    }

    /**
     * Only the handle last stored by setDisposable is released, through dispose(), and only when
     * isDisposed() returns false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Logs one fixed SafeDK line, ignores a null intent, and otherwise starts the activity so that
     * its result returns to onActivityResult with the given request code.
     */
    public static void safedkStartActivityForResult(ComponentActivity componentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }

        componentActivity.startActivityForResult(intent, requestCode);
    }

}
