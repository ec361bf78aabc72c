/*
 * Drives the app's two entry screens, the launcher and the splash, through Robolectric and checks
 * that every launch ends at the start screen with the entry screen finishing. Each test first sets
 * up its fakes: remote values, consent outcomes, store purchases or billing failures. It then
 * builds the entry activity and idles the looper for set numbers of milliseconds, so the timing
 * assertions pin down how long the countdown, consent and ad steps take. Some checks read state
 * the launch writes into shared singletons, such as AppConstants.isAdFree and the interstitial
 * threshold.
 */
package com.pellalix.vr.video.player.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.TestStore;
import com.google.android.ump.TestConsent;
import com.google.firebase.remoteconfig.TestRemoteServer;
import com.pellalix.vr.video.player.hd.AppTest;
import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.BaseApplication;
import com.pellalix.vr.video.player.hd.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ads.InterstitialAds;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class LaunchersTest extends AppTest {
    /**
     * The Robolectric application cast to the app's own class, so tests can reach its
     * appOpenAdManager.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @Before
    public void startTheProcess() {
        startProcessLifecycle(app);
    }

    /** The launcher, started as Android starts the app: from the manifest's launcher intent. */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume. The 100 ms idle that
        // follows lets work the launcher posts right away run before the caller's checks.
        Activity launcher = Robolectric.buildActivity(ActivityVrLauncher.class, intent).setup().get();
        idleFor(100);
        return launcher;
    }

    private static void assertStartScreenOpened(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so each call checks a fresh start.
        // A launch that started nothing leaves null here, and the test fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(VRPlayerStartActivity.class.getName(), next.getComponent().getClassName());
        // Opening the start screen is not enough: the entry screen must also have called finish.
        assertTrue(from.isFinishing());
    }

    @Test
    public void unpaidLaunchAsksConsentThenShowsTheAppOpenAdThenTheStartScreen() {
        // Both values are set opposite to what the launch should produce, so the assertions below
        // can only pass if the launch writes them itself: isAdFree cleared for an unpaid user, and
        // the threshold taken from the remote value, 5.
        InterstitialAds.Companion.getInstance().interstitialThreshold = 0;
        AppConstants.isAdFree = true;

        Activity launcher = launch();
        assertFalse("premium cleared", AppConstants.isAdFree);
        assertEquals("the remote threshold", 5, InterstitialAds.Companion.getInstance().interstitialThreshold);
        assertTrue("the app-open ad loads during the countdown", app.appOpenAdManager.isAdAvailable());
        idleFor(7000);
        // After launch's 100 ms plus 7000 ms, about 7.1 s in, the start screen must not have
        // opened yet. It opens in the next 1100 ms, by about 8.2 s, once the ad has been shown and
        // dismissed.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        idleFor(1100);

        assertTrue("shown, then dismissed", app.appOpenAdManager.wasDismissed);
        assertStartScreenOpened(launcher);
    }

    @Test
    public void remoteThresholdThatIsNotANumberKeepsTheDefaultAndTheLaunchGoesOn() {
        // The threshold key is served an empty string, which cannot be parsed as a number. The
        // default of 5 must stay.
        TestRemoteServer.serve("vr_app_inter_threshold", "");
        List<Throwable> crashes = new ArrayList<>(); // what would end the app's process
        RxJavaPlugins.setErrorHandler(crashes::add);

        Activity launcher = launch();
        idleFor(8100);

        // No error may reach the RxJava handler during the 8.1 s run. List.of() is empty, so any
        // captured throwable fails the equality and shows its contents.
        assertEquals(List.of(), crashes);
        assertEquals(5, InterstitialAds.Companion.getInstance().interstitialThreshold);
        assertStartScreenOpened(launcher);
    }

    /** Consent that stays required: no form to show, a form dismissed with an error, a form that never loads. */
    @Test
    public void consentThatCannotBeSettledStillLeadsToTheStartScreen() {
        // The three consent cases run one after another on the same app, each with a fresh
        // launcher. The first two reach the start screen in the same 8100 ms as a normal launch.
        TestConsent.required(false);
        Activity launcher = launch();
        idleFor(8100);
        assertStartScreenOpened(launcher);

        TestConsent.required(true);
        TestConsent.dismissalFails();
        launcher = launch();
        idleFor(8100);
        assertStartScreenOpened(launcher);

        TestConsent.formFailsToLoad();
        // This case needs 12100 ms instead of 8100 ms: the extra 4000 ms are the failed form
        // loads.
        launcher = launch();
        idleFor(12100); // the load and its three retries fail a second each
        assertStartScreenOpened(launcher);
    }

    @Test
    public void paidLaunchShowsTheVipTitleAndTheStartScreenAtOnce() {
        // A weekly subscription in the test store makes this a paid launch. No idle is given
        // beyond launch's own 100 ms, so every check below must already hold right after setup.
        TestStore.subscribe(AppConstants.premiumWeeklyId);

        Activity launcher = launch();

        assertTrue(AppConstants.isAdFree);
        assertEquals("VR Video Player VIP", ((TextView) launcher.findViewById(R.id.idVrTitle)).getText().toString());
        // The product id goes to the default shared preferences under key_premium_product_id,
        // while the premium-flavor flag goes through PreferenceStore.
        assertEquals(AppConstants.premiumWeeklyId, android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getString("key_premium_product_id", null));
        assertTrue(new PreferenceStore(app).getBoolean("key_is_premium_flavor"));
        assertStartScreenOpened(launcher);
    }

    @Test
    public void billingConnectionErrorStillLeadsThroughConsentToTheStartScreen() {
        // Billing fails to connect, yet the launch must still reach the start screen in the usual
        // 8100 ms.
        TestStore.failConnection(3, "Billing unavailable");

        Activity launcher = launch();
        idleFor(8100);

        assertStartScreenOpened(launcher);
    }

    @Test
    public void splashAsksConsentCountsDownSixSecondsThenTheAdThenTheStartScreen() {
        // The splash is built directly, with no launcher intent. Its timeline is shorter than the
        // launcher's: nothing has started by 5000 ms, and the start screen opens by 6100 ms, after
        // the ad is dismissed.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        idleFor(1100);

        assertTrue(app.appOpenAdManager.wasDismissed);
        assertStartScreenOpened(splash);
    }

    @Test
    public void splashWithConsentThatCannotBeSettledStillLeaves() {
        TestConsent.required(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each unsettled-consent case takes 6100 ms here, 2000 ms less than on the launcher.
        idleFor(6100);
        assertStartScreenOpened(splash);

        TestConsent.required(true);
        TestConsent.dismissalFails();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(6100);
        assertStartScreenOpened(splash);

        TestConsent.formFailsToLoad();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 10100 ms is the 6100 ms path plus the same 4000 ms of failed form loads as in the
        // launcher case.
        idleFor(10100);
        assertStartScreenOpened(splash);
    }
}
