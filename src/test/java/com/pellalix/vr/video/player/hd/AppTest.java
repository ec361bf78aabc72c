package com.pellalix.vr.video.player.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.RemoteConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;

import app.ads.InterstitialAds;
import com.android.billingclient.api.TestStore;
import com.google.android.gms.ads.TestAds;
import com.google.android.ump.TestConsent;
import com.google.firebase.remoteconfig.TestRemoteServer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Base of the Robolectric tests. The process-wide state the app and AndroidX keep in statics
 * outlives a test in Robolectric's sandbox, so each test leaves a clean one behind it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Background work and delays run on the main looper, where the test's clock drives them. */
    @Before
    public void runRxOnTheMainLooper() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> AndroidSchedulers.from(Looper.getMainLooper()));
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.from(Looper.getMainLooper()));
    }

    /** The device is online, as a connected network reaches the internet. */
    @Before
    public void connectToTheInternet() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @After
    public void resetProcessState() {
        RxJavaPlugins.reset();
        TestStore.reset();
        TestConsent.reset();
        TestRemoteServer.reset();
        TestAds.reset();
        AppConstants.isAdFree = false;
        AppConstants.isFirstLaunch = false;
        InterstitialAds.Companion.setInstance(null);
        set(RemoteConfigUtil.class, null, "remoteConfig", null);
        set(com.google.firebase.remoteconfig.FirebaseRemoteConfig.class, null, "instance", null);
        set(com.google.android.ump.UserMessagingPlatform.class, null, "consentInformation", null);
        // A new process lifecycle, as after a process start: the next application observes it afresh.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "registry", new LifecycleRegistry(owner));
        set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "stopSent", true);
    }

    /** Attaches the process lifecycle to the application, as androidx.startup's provider does. */
    protected static void startProcessLifecycle(Application application) {
        ProcessLifecycleOwner.init$lifecycle_process(application);
    }

    /** Runs what is due on the main looper now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
