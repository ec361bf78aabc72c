/*
 * Tests the application's app-open ad handling under Robolectric. setUp takes the running
 * application and starts its process lifecycle. Each test then drives activities and reads the
 * flags of the app-open ad manager. After an ad is loaded, starting an activity either shows and
 * dismisses it, or leaves it available when AppConstants.isAdFree is set or a fragment tagged
 * premiumTag is on screen. With no ad loaded, showAppOpenAd is checked to run its listener exactly
 * once before it returns.
 */
package com.pellalix.vr.video.player.hd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pellalix.vr.video.player.hd.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import app.ads.InterstitialAds;

public class BaseApplicationTest extends AppTest {
    private BaseApplication app;

    @Before
    public void setUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        startProcessLifecycle(app);
    }

    @Test
    public void processStartCreatesTheSharedAdHelpers() {
        assertNotNull(InterstitialAds.Companion.getInstance());
        assertNotNull(app.appOpenAdManager);
        assertFalse(app.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void returningToForegroundShowsTheLoadedAppOpenAd() {
        loadAppOpenAd();

        // Starting an activity brings the process to the foreground. After the idle that follows,
        // the ad has been shown and dismissed.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        idle();

        assertFalse(app.appOpenAdManager.isShowing);
        assertTrue(app.appOpenAdManager.wasDismissed);
        assertFalse("an ad shows once", app.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void adFreeUserGetsNoAppOpenAd() {
        // The ad still loads and stays available afterwards, so the flag stops the showing, not
        // the loading.
        AppConstants.isAdFree = true;
        loadAppOpenAd();

        Robolectric.buildActivity(FragmentActivity.class).setup();
        idle();

        assertFalse(app.appOpenAdManager.wasDismissed);
        assertTrue(app.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void visiblePremiumScreenKeepsTheAppOpenAdBack() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // commitNow adds the fragment at once, so it is in the fragment manager under premiumTag
        // before the activity is paused.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Screen(), AppConstants.premiumTag).commitNow();
        controller.pause().stop();
        idleFor(1000); // the process goes to the background
        loadAppOpenAd();

        // This is the first return to the foreground with an ad loaded, so it is the one that
        // would show the ad.
        controller.restart().resume();
        idle();

        assertFalse(app.appOpenAdManager.wasDismissed);
        assertTrue(app.appOpenAdManager.isAdAvailable());
    }

    @Test
    public void showAppOpenAdReleasesTheListenerAtOnceWhenNoAdIsReady() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger completed = new AtomicInteger();

        // No ad was loaded in this test, so the manager has none to show.
        app.showAppOpenAd(activity, completed::incrementAndGet);

        assertEquals(1, completed.get());
    }

    /**
     * Fails the calling test at once if loading leaves no ad available, so a later assertion does
     * not fail for that reason.
     */
    private void loadAppOpenAd() {
        app.appOpenAdManager.loadAd(app);
        idle();
        assertTrue(app.appOpenAdManager.isAdAvailable());
    }

    /**
     * Public and static with the implicit no-argument constructor, which the fragment manager
     * needs to recreate fragments. It returns a bare View so the fragment has content.
     */
    public static class Screen extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }
}
