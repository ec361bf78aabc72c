/*
 * Drives the app from launch to its start screen on a simulated clock. After the startup provider
 * and the screen printer are registered, the launcher intent opens the first activity. Each loop
 * step runs the main looper 100 ms on, opens every activity started in that step, and destroys
 * those that are finishing. The top of the running list counts as the current screen, and the loop
 * ends 4 s after it first becomes VRPlayerStartActivity, or when the simulated clock reaches 60 s.
 * The current screen is then drawn to a PNG file.
 */
package com.pellalix.vr.video.player.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.startup.InitializationProvider;

import com.pellalix.vr.video.player.hd.activities.VRPlayerStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, under Robolectric: the manifest's providers, the application,
 * then the launcher activity from the launcher intent and every activity it starts, until the
 * start screen has settled. It prints each screen it reaches and saves a screenshot of the last
 * one (target/start-screen.png). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Simulated time the loop keeps running once the start screen is on top: reached at clock
     * 1200, the loop ends when clock reaches 5200.
     */
    private static final long SETTLE_MILLIS = 4000;

    /**
     * Controllers in the order their activities were opened; the last one is the current screen.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the androidx.startup initializers under their manifest authority before any
        // activity is opened.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        app.registerActivityLifecycleCallbacks(new ScreenPrinter());

        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long settledAt = -1;
        // clock counts simulated milliseconds in steps of 100; settledAt stays -1 until the start
        // screen has been on top.
        for (long clock = 0; clock < 60_000 && (settledAt < 0 || clock < settledAt); clock += 100) {
            Thread.sleep(5); // background work and timers run on their own threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drains every intent started in this step, including those started by activities
            // opened in the same pass.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                open(next);
            }
            // Runs before current() so that an activity that is finishing is never taken as the
            // current screen.
            finishClosed();
            // Set only once, so the 4 s window counts from the first time the start screen is on
            // top.
            if (settledAt < 0 && current() instanceof VRPlayerStartActivity) {
                settledAt = clock + SETTLE_MILLIS;
            }
        }
        // The output path comes from the start.screenshot system property, or
        // target/start-screen.png.
        screenshot(current(), new File(System.getProperty("start.screenshot", "target/start-screen.png")));
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // Each started intent must name its activity class in an explicit component, or
        // getComponent gives null here.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, with the intent available to
        // it.
        running.add(Robolectric.buildActivity(screen, intent).setup());
    }

    private void finishClosed() {
        // Each finishing activity is taken through pause, stop and destroy, then dropped from
        // running.
        running.removeIf(controller -> {
            if (!controller.get().isFinishing()) {
                return false;
            }
            controller.pause().stop().destroy();
            return true;
        });
    }

    private Activity current() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out decor view still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Going through the absolute file keeps the parent non-null when the path has no directory
        // part.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }

    /** Prints each activity as it comes to the front, and each overlay fragment it shows. */
    private static final class ScreenPrinter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            // Only FragmentActivity has a support fragment manager; false keeps the printer to
            // fragments of this manager and not their children.
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                        new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
                                System.out.println("Screen: " + activity.getClass().getSimpleName()
                                        + " > " + fragment.getClass().getSimpleName());
                            }
                        }, false);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Printed on every resume, so an activity that returns to the front is printed again.
            System.out.println("Screen: " + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
