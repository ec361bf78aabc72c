package startup;

import android.app.Application;

import app.ads.InterstitialAds;

/**
 * The app's own start-up step, run by BaseApplication in the main process before the ad SDKs: it
 * creates the shared interstitial helper that every screen reads through getInstance().
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Application application) {
        InterstitialAds.Companion.getOrCreate();
    }
}
