/*
 * Splash screen that settles ad consent through Google's User Messaging Platform, waits a fixed
 * countdown, offers an app-open ad and then opens VRPlayerStartActivity. Control runs from
 * onCreate to requestConsentUpdate, whose callbacks may call loadConsentForm; the form callbacks
 * or dismissal then call runSplashCountdown. When that timer ends, the ad is shown through the
 * application object, and the player activity is launched after it. consentInformation is filled
 * by requestConsentUpdate and read by every later callback, so that request must come first. The
 * countdown field lets onDestroy stop a pending launch.
 */
package com.pellalix.vr.video.player.hd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.BaseApplication;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.safedk.android.utils.Logger;

public class SplashActivity extends AppCompatActivity {
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    private final String logTag = SplashActivity.class.getSimpleName();
    /**
     * Countdown length; runSplashCountdown turns 6 into a 6000 ms timer.
     */
    private final int defaultDelaySeconds = 6;
    /**
     * Keeps the latest started timer so onDestroy can cancel it.
     */
    private CountDownTimer countdown;
    /**
     * Counts failed form loads from zero; it is never reset, so retries are limited for the life
     * of this activity.
     */
    private int formLoadRetries;

    /**
     * Begins loading the app-open ad before the timer starts, giving it the whole countdown to
     * become ready before onFinish tries to show it.
     */
    private void runSplashCountdown(long delaySeconds) {
        BaseApplication application = (BaseApplication) getApplication();
        if (application != null) {
            Log.d("AppOpenAd", "Failed to cast application to MyApplication.");
            application.appOpenAdManager.loadAd(SplashActivity.this);
        }

        // Seconds become milliseconds, for example 6 * 1000 = 6000; the 1000 ms tick interval has
        // no effect because onTick is empty.
        countdown = new CountDownTimer(delaySeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                BaseApplication application = (BaseApplication) getApplication();
                // Without a BaseApplication there is no ad to show, so the player opens at once.
                if (!(application instanceof BaseApplication)) {
                    Log.d("AppOpenAd", "Failed to cast application to MyApplication.");
                    launchVideoPlayer();
                    return;
                }

                // The player is opened only when the application calls launchAfterAd back, so the
                // ad flow decides when the splash ends.
                application.showAppOpenAd(SplashActivity.this, this::launchAfterAd);
            }

            private void launchAfterAd() {
                launchVideoPlayer();
            }
        }.start();
    }

    private void onConsentInfoUpdated() {

        Log.i(logTag, "->onConsentInfoUpdateSuccess");
        // A form is loaded only when UMP reports one exists; its status is handled later in
        // onConsentFormLoaded.
        if (consentInformation.isConsentFormAvailable()) {
            Log.i(logTag, "->ConsentFormAvailable->" + consentInformation.isConsentFormAvailable());
            loadConsentForm();
        }
        // When consent is not required, the splash proceeds without the form, as it
        // does when there is no form to settle consent with. This check runs even when a form was
        // just requested above.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED || !consentInformation.isConsentFormAvailable()) {
            Log.i(logTag, "->ConsentFormAvailable->1");
            runSplashCountdown(defaultDelaySeconds);
        }

    }

    private void onConsentInfoUpdateFailed(FormError requestConsentError) {
        Log.i(logTag, "->onConsentInfoUpdateFailure->" + requestConsentError.getErrorCode());
        runSplashCountdown(defaultDelaySeconds);
    }

    // Starts an activity through the SafeDK logging wrapper; a null intent is ignored.
    public static void startActivityWithLogging(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Every dismissal moves on, whatever the status and with or without an error, as a failed
    // check does.
    private void onConsentFormDismissed(FormError formError) {
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            Log.i(logTag, "->ConsentStatus on Dismissed->3");
        }
        runSplashCountdown(defaultDelaySeconds);
    }

    private void onConsentFormDismissedReturn(FormError formError) {
        runSplashCountdown(defaultDelaySeconds);
    }

    /**
     * UMP statuses are 0 unknown, 2 required and 3 obtained. The countdown starts here only for 3;
     * for 0 or 2 it starts once the form is dismissed.
     */
    private void onConsentFormLoaded(ConsentForm form) {
        Log.i(logTag, "->formLoadSuccess->Success");

        consentForm = form;

        // Each status is compared with a fresh getConsentStatus call, and at most one of these
        // three branches acts on a given status.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            Log.i(logTag, "->ConsentStatus->3");
            runSplashCountdown(defaultDelaySeconds);
        }
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            Log.i(logTag, "->ConsentStatus->2");
            form.show(SplashActivity.this, this::onConsentFormDismissed);
        }
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
            Log.i(logTag, "->ConsentStatus->0");
            form.show(SplashActivity.this, this::onConsentFormDismissedReturn);
        }
    }

    /**
     * Retries straight away, three times at most; then the splash moves on as after a failed
     * check.
     */
    private void onConsentFormLoadFailed(FormError formError) {
        // The post-increment compares the old value: failures see 0, 1 and 2 and reload, and the
        // fourth failure sees 3 and starts the countdown, giving four load attempts in all.
        if (formLoadRetries++ < 3) {
            loadConsentForm();
        } else {
            runSplashCountdown(defaultDelaySeconds);
        }
        Log.i(logTag, "->formLoadFail->" + formError.getMessage());
    }

    private void launchVideoPlayer() {
        // finish() removes the splash, so Back from the player does not return to it.
        startActivityWithLogging(this, new Intent(SplashActivity.this, VRPlayerStartActivity.class));
        finish();
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Consent is requested again on every creation, including after a configuration change.
        requestConsentUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from showing an ad or starting the player for an activity that
        // is already gone.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    public void requestConsentUpdate() {
        consentInformation = UserMessagingPlatform.getConsentInformation(SplashActivity.this);

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("3B993D5A3AE326CA7ECC7A3B56336297") //test device id
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();


        // The update is asynchronous; exactly one of the two callbacks continues the flow.
        consentInformation.requestConsentInfoUpdate(this, params, this::onConsentInfoUpdated, this::onConsentInfoUpdateFailed);
    }

    public void loadConsentForm() {
        // A load failure routes to onConsentFormLoadFailed, which can call this method again until
        // the retry limit is reached.
        UserMessagingPlatform.loadConsentForm(SplashActivity.this, this::onConsentFormLoaded, this::onConsentFormLoadFailed);

    }
}
