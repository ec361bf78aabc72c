/*
 * Walks the start screen through its overlays and actions: language picker, intro, privacy policy,
 * premium offer, exit prompt, mode buttons, permissions and interstitials. Each test seeds
 * preferences, ad-free state, granted permissions and the fake media store, then calls start() to
 * build a fresh activity. Overlays are fragments found by tag through shown(). Some appear only
 * after work on another thread, so waitFor alternates real sleeps with looper idling until a
 * fragment appears or a time limit passes. Tests assert after the wait, not inside it.
 */
package com.pellalix.vr.video.player.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.TestAds;
import com.pellalix.vr.video.player.hd.AppTest;
import com.pellalix.vr.video.player.hd.FakeMediaStore;
import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.PlayerKeys;
import com.pellalix.vr.video.player.hd.util.PreferenceStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.ads.InterstitialAds;
import dialogs.PermissionSettingsDialog;
import dialogs.WriteSettingsDialog;

public class VRPlayerStartActivityTest extends AppTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Built on the application rather than the activity, so flags set before start() are seen by
     * the screen, and flags the screen writes can be read back.
     */
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    /**
     * Installed before each test, so the screen's video queries see only what the test adds.
     */
    private FakeMediaStore store;
    /**
     * Kept so a test can notice recreation: after the screen is recreated, controller.get()
     * returns a new instance while activity still holds the old one.
     */
    private ActivityController<VRPlayerStartActivity> controller;
    private VRPlayerStartActivity activity;

    @Before
    public void setUp() {
        store = FakeMediaStore.install();
    }

    private void start() {
        // Each call builds a new activity and replaces both fields. The earlier instance is not
        // torn down here.
        controller = Robolectric.buildActivity(VRPlayerStartActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Lets the screen's 120 ms timers fire on their own thread, then runs what they posted. */
    private static void afterTimers() {
        // The condition is never true, so this always runs the full 500 ms: 25 rounds of 20 ms.
        waitFor(() -> false, 500);
    }

    /** Runs the main looper while the timers' thread works, until the condition holds. */
    private static void waitFor(BooleanSupplier condition, long millis) {
        // Each round sleeps 20 ms of real time so the timer thread can progress, then idles the
        // looper 20 ms to run what that thread posted. With millis 10_000 that is at most 500
        // rounds. A timeout is silent, so callers check the condition again themselves.
        for (long waited = 0; !condition.getAsBoolean() && waited < millis; waited += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            idleFor(20);
        }
    }

    private void waitForScreen(String tag) {
        // The assert repeats the lookup, so a timeout fails with the tag as its message.
        waitFor(() -> shown(tag) != null, 10_000);
        assertNotNull(tag, shown(tag));
    }

    private Fragment shown(String tag) {
        // Returns null when no fragment with that tag is in the activity's fragment manager.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void laterLaunch() {
        // These are the flags a completed first run leaves set: the intro sets
        // key_intro_on_launch, and closing the premium offer on first launch leaves
        // key_first_launch true.
        prefs.putBoolean("key_first_launch", true);
        prefs.putBoolean("key_intro_on_launch", true);
    }

    private void closePremium() {
        // The close button is tapped only after 3000 ms of idling, and 100 ms more lets the close
        // run.
        idleFor(3000);
        shown(AppConstants.premiumTag).requireView().findViewById(R.id.img_close).performClick();
        idleFor(100);
    }

    @Test
    public void firstLaunchGoesThroughANewLanguageIntroPrivacyAndPremiumToTheAds() {
        start();
        // The first launch opens on the language picker. Its list holds 10 languages, and the one
        // at position 0 starts selected.
        RecyclerView languages = shown(AppConstants.localizationTag).requireView().findViewById(R.id.rvLanguages);
        idleFor(100);
        assertEquals(10, languages.getAdapter().getItemCount());
        View english = languages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(R.drawable.shape_selected_language, shadowOf(english.getBackground()).getCreatedFromResId());

        // Position 2 is scrolled into view so its view holder exists before it is looked up.
        languages.scrollToPosition(2);
        idle();
        languages.findViewHolderForAdapterPosition(2).itemView.performClick(); // Deutsche
        shown(AppConstants.localizationTag).requireView().findViewById(R.id.bt_apply).performClick();
        idleFor(100);
        assertNull("the picker closes", shown(AppConstants.localizationTag));
        // Applying a different language recreates the activity. The wait ends once the controller
        // holds a new instance, within 10 s.
        waitFor(() -> controller.get() != activity, 10_000);
        assertNotSame("a new language recreates the screen", activity, controller.get());
        activity = controller.get();
        assertEquals("de", activity.getCurrentLocale().getLanguage());
        // The recreated screen shows the picker again, now with position 2 marked as selected.
        languages = shown(AppConstants.localizationTag).requireView().findViewById(R.id.rvLanguages);
        languages.scrollToPosition(2);
        idleFor(100);
        View german = languages.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(R.drawable.shape_selected_language, shadowOf(german.getBackground()).getCreatedFromResId());

        // Applying again with the language unchanged moves on: the intro is started for a result,
        // with request code 101.
        shown(AppConstants.localizationTag).requireView().findViewById(R.id.bt_apply).performClick();
        idleFor(100);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10_000);
        ShadowActivity.IntentForResult intro = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityVrIntro.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(101, intro.requestCode);

        // Feeding RESULT_OK back for the intro brings up the privacy policy, and accepting it
        // leads to the premium offer.
        shadowOf(activity).receiveResult(intro.intent, Activity.RESULT_OK, null);
        idle();
        shown(AppConstants.privacyPolicyTag).requireView().findViewById(R.id.policy_accept).performClick();
        idle();
        waitForScreen(AppConstants.premiumTag); // the premium offer follows

        closePremium();
        // Once the premium offer is closed, the first-launch flag is set, the banner holds an
        // AdMob AdView, and both interstitials are loaded.
        assertTrue(prefs.getBoolean("key_first_launch"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerLayout).getVisibility());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.adContainer)).getChildAt(0) instanceof AdView);
        assertNotNull(InterstitialAds.Companion.getInstance().adMobAd);
        assertTrue(InterstitialAds.Companion.getInstance().maxAd.isReady());
        // After 4000 ms more, back opens the exit prompt, which carries its own AdMob banner.
        idleFor(4000);
        activity.onBackPressed();
        idle();
        View exit = shown(AppConstants.exitTag).requireView();
        assertTrue("with the exit banner", ((android.view.ViewGroup) exit.findViewById(R.id.exit_banner)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void introPagesThroughAndRecordsThatItWasSeen() {
        ActivityVrIntro intro = Robolectric.buildActivity(ActivityVrIntro.class).setup().get();
        View next = intro.findViewById(R.id.intro_next);

        // The intro has three pages. Two taps reach the last one, where the button reads
        // get_started, and the third tap finishes with RESULT_OK.
        next.performClick();
        next.performClick();
        assertEquals(intro.getString(R.string.get_started), ((TextView) next).getText().toString());
        next.performClick();

        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        assertTrue(prefs.getBoolean("key_intro_on_launch"));
    }

    @Test
    public void laterLaunchOffersPremiumUnlessAdFree() {
        laterLaunch();
        start();
        // When the user is not ad-free, the premium offer appears on its own within the 10 s wait.
        waitForScreen(AppConstants.premiumTag);

        // The second start builds a fresh activity with ad-free set. Once the timers have had
        // their chance there is no offer, the label reads VIP and the banner is hidden.
        AppConstants.isAdFree = true;
        start();
        afterTimers();
        assertNull(shown(AppConstants.premiumTag));
        assertEquals("VR Player VIP", ((TextView) activity.findViewById(R.id.vip_label)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bannerLayout).getVisibility());
    }

    @Test
    public void menuOpensLanguagePremiumAndPrivacyOverTheScreen() {
        laterLaunch();
        AppConstants.isAdFree = true;
        start();

        // Language, premium and rate_app each add an overlay. rate_app opens the privacy policy.
        activity.findViewById(R.id.language_select).performClick();
        idle();
        assertNotNull(shown(AppConstants.localizationTag));
        activity.findViewById(R.id.premiumOption).performClick();
        idle();
        assertNotNull(shown(AppConstants.premiumTag));
        activity.findViewById(R.id.rate_app).performClick();
        idle();
        shown(AppConstants.privacyPolicyTag).requireView().findViewById(R.id.policy_accept).performClick();
        idle();
        // The timers get time to run, so any premium offer posted after accepting privacy would
        // have appeared by now. Exactly one premium fragment, the one opened from the menu, must
        // remain.
        afterTimers();
        assertNull("accepted from the menu, privacy closes with no new offer", shown(AppConstants.privacyPolicyTag));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> AppConstants.premiumTag.equals(f.getTag())).count());
    }

    @Test
    public void modeButtonsAskForTheVideosPermission() {
        laterLaunch();
        AppConstants.isAdFree = true;
        start();
        String videos = Manifest.permission.READ_MEDIA_VIDEO;

        // Without the permission, a mode button requests READ_MEDIA_VIDEO. The result is delivered
        // by hand, because the shadow does not answer permission requests itself.
        activity.findViewById(R.id.videoPlayerLayout).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(videos, request.requestedPermissions[0]);
        // A denial while no rationale should be shown brings up the settings dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNotNull("denied for good: the settings dialog", activity.getSupportFragmentManager().findFragmentByTag("PermissionSettingsDialog"));

        start();
        // The second screen reports that a rationale should be shown, so the same denial shows the
        // rationale toast instead of the dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(videos, true);
        activity.findViewById(R.id.viewer_image).performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_rationale), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedModeOpensTheFoldersOrSaysWhyNot() throws Exception {
        laterLaunch();
        AppConstants.isAdFree = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        start();

        // With the permission granted but no videos in the store, a mode button shows the
        // no-videos dialog instead of opening the folder list.
        activity.findViewById(R.id.sphericalVideoPlayerLayout).performClick();
        idle();
        Dialog noVideos = ShadowDialog.getLatestDialog();
        assertTrue("no videos: the no-videos dialog", noVideos.isShowing());

        store.add(1, storage.newFolder("Movies"), "a.mp4", 10, 1000, true);
        AppOpsManager ops = activity.getSystemService(AppOpsManager.class);
        // With a video now present but the write-settings app op errored, the mode button shows
        // the write-settings dialog.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        activity.findViewById(R.id.videoPlayerLayout).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WriteSettingsDialog"));

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Each pair is a button and the mode extra its list intent must carry: video 1, viewer 2,
        // spherical 0. getNextStartedActivity consumes each intent, so every round checks its own
        // start.
        int[][] modes = {{R.id.videoPlayerLayout, 1}, {R.id.viewer_image, 2}, {R.id.sphericalVideoPlayerLayout, 0}};
        for (int[] mode : modes) {
            activity.findViewById(mode[0]).performClick();
            idle();
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoFoldersListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(mode[1], list.getIntExtra(PlayerKeys.playerModeKey, -1));
        }
    }

    @Test
    public void everyNthModeTapShowsTheLoadedInterstitialFirst() throws Exception {
        startPastThePremiumOfferWithAVideo();
        InterstitialAds ads = InterstitialAds.Companion.getInstance();
        // tapCount is reset so the next tap stays below the threshold and opens the list at once.
        ads.tapCount = 0;

        activity.findViewById(R.id.viewer_image).performClick(); // tap 1: straight to the list
        idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // One below the threshold, so this tap shows the loaded interstitial instead of starting
        // the list. The list starts about 1000 ms later, with mode 2.
        ads.tapCount = ads.interstitialThreshold - 1;
        activity.findViewById(R.id.viewer_image).performClick(); // tap 5: the ad first
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(1000);

        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra(PlayerKeys.playerModeKey, -1));
    }

    /** A later launch with a video on the device, past the premium offer, with the ads loaded. */
    private void startPastThePremiumOfferWithAVideo() throws Exception {
        laterLaunch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // One video in a Movies folder, so mode taps reach the list rather than the no-videos
        // dialog.
        store.add(1, storage.newFolder("Movies"), "a.mp4", 10, 1000, true);
        start();
        waitForScreen(AppConstants.premiumTag);
        closePremium();
    }

    /** MAX's interstitial, then AdMob's, fails to show on the n-th tap of the video button. */
    @Test
    public void aModeTapWhoseAdFailsToShowStillOpensTheList() throws Exception {
        startPastThePremiumOfferWithAVideo();
        InterstitialAds ads = InterstitialAds.Companion.getInstance();
        // Round 0: MAX is ready but fails to display. Round 1: MAX is replaced with an unloaded
        // ad, so AdMob's loaded ad is tried and fails to show. AdMob is set to fail in both
        // rounds.
        ads.maxAd = TestAds.maxThatFailsToDisplay(activity);
        TestAds.adMobFailsToShow();
        for (int network = 0; network < 2; network++) {
            if (network == 1) {
                ads.maxAd = new MaxInterstitialAd("not loaded", activity);
                assertNotNull(ads.adMobAd);
            }
            ads.tapCount = ads.interstitialThreshold - 1;
            activity.findViewById(R.id.videoPlayerLayout).performClick();
            idle();
            // In each round the list with mode 1 must still start within 1000 ms of the failed ad.
            idleFor(1000);

            assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra(PlayerKeys.playerModeKey, -1));
        }
    }

    @Test
    public void backClosesTheOverlaysInOrderThenAsksToExit() {
        laterLaunch();
        prefs.putBoolean("key_privacy_on_launch", true);
        AppConstants.isAdFree = true;
        start();

        // Back closes the language picker and the privacy policy, but not the premium offer.
        activity.findViewById(R.id.language_select).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertNull(shown(AppConstants.localizationTag));
        activity.findViewById(R.id.rate_app).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertNull(shown(AppConstants.privacyPolicyTag));
        activity.findViewById(R.id.premiumOption).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertNotNull("nothing closes the premium offer but its own button", shown(AppConstants.premiumTag));

        closePremium();
        // With no overlay left, back asks to exit. No only dismisses the prompt, while Yes
        // finishes the activity.
        activity.onBackPressed();
        idle();
        View exit = shown(AppConstants.exitTag).requireView();
        exit.findViewById(R.id.exit_no).performClick();
        idle();
        assertNull(shown(AppConstants.exitTag));
        activity.onBackPressed();
        idle();
        shown(AppConstants.exitTag).requireView().findViewById(R.id.exit_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
