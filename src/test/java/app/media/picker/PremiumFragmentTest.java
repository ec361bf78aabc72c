/*
 * Tests the premium screen under Robolectric, hosted by a bare activity that adds the fragment
 * under its tag. Most tests set the store's answers through TestStore, call open() to build the
 * host and run the clock until the plans load, then read views by id. They check prices, plan
 * selection across a lifecycle round trip, the purchase outcome, the close path, the offline
 * snackbar and a billing connection failure. AppTest's cleanup resets the store after each test,
 * so a test's store setup never reaches the next one.
 */
package app.media.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.TestStore;
import com.google.android.material.snackbar.Snackbar;
import com.pellalix.vr.video.player.hd.AppTest;
import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.billing.ui.AdViewModel;

public class PremiumFragmentTest extends AppTest {

    /** Adds the premium screen the way the start screen does. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment goes in under premiumTag because every test finds it by that tag;
            // createInstance gets true here as the start screen passes it.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PremiumFragment.createInstance(true), AppConstants.premiumTag)
                    .addToBackStack(null).commit();
        }
    }

    /**
     * Kept so a test can drive the host's lifecycle, as the selection test does with a
     * pause-to-resume round trip.
     */
    private ActivityController<Host> controller;
    private Host host;

    /**
     * Returns the fragment's root view once the clock has run; findFragmentByTag gives null and
     * requireView throws if the fragment or its view is not there.
     */
    private View open() {
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        idleFor(3000); // the network settles (2 s), billing connects, details arrive
        return host.getSupportFragmentManager().findFragmentByTag(AppConstants.premiumTag).requireView();
    }

    /**
     * Casts without a check, so the id must name a TextView in the screen.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void plansShowTheirPricesFromTheStore() {
        // With no store setup, each plan has a free trial phase followed by a paid phase.
        View screen = open();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.cst_weekly).getVisibility());
        // The shimmer placeholders are hidden once the product details have arrived.
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_shimmer_best_choice).getVisibility());
        assertEquals("Free", text(screen, R.id.vr_weekly_price_discount));
        assertEquals("Free trial, then $2.99 per week", text(screen, R.id.vr_weekly_plan_text_discount));
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_shimmer_weekly).getVisibility());
        assertEquals("Free trial, then $7.99 per month", text(screen, R.id.vr_monthly_plan_text_discount));
    }

    @Test
    public void planWithOnePhaseShowsJustItsPrice() {
        // Makes the monthly plan a single paid phase at "$7.99"; it must come before open(), since
        // the screen reads the store while it loads.
        TestStore.priceWithoutTrial(AppConstants.premiumMonthlyId, "$7.99");

        View screen = open();

        assertEquals("$7.99", text(screen, R.id.vr_monthly_price_discount));
        assertEquals(View.GONE, screen.findViewById(R.id.vr_monthly_price_full).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vr_monthly_plan_text_discount).getVisibility());
        // Only the monthly plan changed, so the best-choice badge on the weekly plan must still
        // show.
        assertEquals("the weekly badge stays", View.VISIBLE, screen.findViewById(R.id.tv_best_choice).getVisibility());
    }

    @Test
    public void tappedPlanIsSelectedAndKeptOverARestartAndAPurchaseTheStoreRefusesIsToasted() {
        View screen = open();
        View weekly = screen.findViewById(R.id.cst_weekly);
        View monthly = screen.findViewById(R.id.cst_monthly);

        // The selected plan is read through the resource id its background drawable was created
        // from, since drawables cannot be compared directly.
        screen.findViewById(R.id.lyt_premium_monthly).performClick();
        assertEquals(R.drawable.bg_premium_plan_selected, shadowOf(monthly.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_premium_plan_unselected, shadowOf(weekly.getBackground()).getCreatedFromResId());
        // The selection must survive this round trip, since the purchase below uses the plan
        // chosen before it.
        controller.pause().stop().start().resume(); // e.g. the store's dialog covered the screen
        idleFor(500);

        screen.findViewById(R.id.btn_start_free_trial).performClick();
        idleFor(500);

        // shownProduct gives the first product of the last purchase flow the store showed.
        assertEquals("the highlighted plan is bought", AppConstants.premiumMonthlyId, TestStore.shownProduct());
        // With no setup, the store answers the flow with a cancellation, which the screen shows as
        // this toast and does not close.
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("the screen stays", View.VISIBLE, screen.getVisibility());
    }

    @Test
    public void startWithNoPlanLoadedAsksForAPlan() {
        // No clock advance here, unlike open(), so no plan details have arrived when the button is
        // pressed.
        host = Robolectric.buildActivity(Host.class).setup().get();
        View screen = host.getSupportFragmentManager().findFragmentByTag(AppConstants.premiumTag).requireView();

        screen.findViewById(R.id.btn_start_free_trial).performClick();

        assertEquals(host.getString(R.string.select_a_plan_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeTellsTheStartScreenAndRemovesTheOffer() {
        View screen = open();
        List<Boolean> closed = new ArrayList<>();
        // The observer lives on the host's lifecycle and records every value the exit signal
        // emits, so the list also shows how many times it fired.
        new ViewModelProvider(host).get(AdViewModel.class).getPremiumExit().observe(host, closed::add);

        View close = screen.findViewById(R.id.img_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Lets the removal of the fragment and the exit signal run before they are checked.
        idleFor(100);

        // Exactly one value, true: a second emission or a false would fail here.
        assertEquals(List.of(true), closed);
        assertTrue(new PreferenceStore(host).getBoolean("key_privacy_on_launch"));
        assertNull(host.getSupportFragmentManager().findFragmentByTag(AppConstants.premiumTag));
    }

    @Test
    public void noNetworkOffersTheSettings() {
        ConnectivityManager connectivity = androidx.core.content.ContextCompat.getSystemService(
                org.robolectric.RuntimeEnvironment.getApplication(), ConnectivityManager.class);
        // Set before the host is built, so the screen sees no network from its first check.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        host = Robolectric.buildActivity(Host.class).setup().get();
        View snackbarText = null;
        // Polls in 100 ms steps for up to 3000 ms; the snackbar only appears after the network
        // state has settled.
        for (int waited = 0; snackbarText == null && waited < 3000; waited += 100) {
            idleFor(100); // the network state settles for 2 s first
            snackbarText = host.findViewById(com.google.android.material.R.id.snackbar_text);
        }
        assertNotNull(snackbarText);
        assertEquals(host.getString(R.string.no_internet_connection), ((TextView) snackbarText).getText().toString());
        // The snackbar's action must open the wireless settings as the next started activity.
        host.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
    }

    @Test
    public void connectionErrorIsToasted() {
        // The store's setup answers with response code 3 and this message; the toast must carry
        // the message through the billing_error format.
        TestStore.failConnection(3, "Billing unavailable");

        open();

        assertEquals(host.getString(R.string.billing_error, "Billing unavailable"), ShadowToast.getTextOfLatestToast());
    }
}
