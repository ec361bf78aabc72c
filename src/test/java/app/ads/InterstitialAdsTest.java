/*
 * Robolectric tests of the shared interstitial helper. They check that the application's start-up
 * has already created it, and that each load call settles only after the main looper is idled.
 */
package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.pellalix.vr.video.player.hd.AppTest;
import com.pellalix.vr.video.player.hd.util.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InterstitialAdsTest extends AppTest {

    @Test
    public void startUpCreatesTheOneSharedInstance() {
        // getInstance creates nothing. A non-null value therefore shows that start-up already made
        // the helper, and getOrCreate must return that same object.
        InterstitialAds ads = InterstitialAds.Companion.getInstance();

        assertNotNull(ads);
        assertSame(ads, InterstitialAds.Companion.getOrCreate());
    }

    @Test
    public void loadMaxAdMakesTheMaxInterstitialReady() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InterstitialAds ads = InterstitialAds.Companion.getInstance();

        ads.loadMaxAd(activity);
        assertFalse(ads.maxAd.isReady());
        idle();

        assertTrue(ads.maxAd.isReady());
    }

    @Test
    public void loadAdmobAdKeepsTheAdAndClearsFirstLaunchWhenItArrives() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InterstitialAds ads = InterstitialAds.Companion.getInstance();

        ads.loadAdmobAd(activity, "unit");
        // Until the looper runs, the load has not answered: the first-launch flag is still set and
        // no ad is kept.
        assertTrue("pending", AppConstants.isFirstLaunch);
        assertNull(ads.adMobAd);
        idle();

        assertFalse(AppConstants.isFirstLaunch);
        assertNotNull(ads.adMobAd);
    }
}
