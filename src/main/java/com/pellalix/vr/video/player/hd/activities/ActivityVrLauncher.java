/*
 * Runs the launch screen, where the billing purchase state decides the route. An active
 * subscription marks the app ad-free, shows the VIP title and opens VRPlayerStartActivity at once.
 * No subscription, a purchase error or a billing connection error instead starts the User
 * Messaging Platform consent flow, whose paths lead to showAppOpenAd: a countdown, an app-open ad
 * shown by the application, then the player. A Remote Config fetch runs on an io thread alongside
 * and only sets the interstitial tap threshold. The static AppConstants.isAdFree flag, written by
 * setPremium, is what showAppOpenAd reads to skip ads.
 */
package com.pellalix.vr.video.player.hd.activities;

import billing.BillingConnectionState;
import billing.PurchasesState;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.ads.InterstitialAds;
import app.billing.ui.BillingViewModel;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.BaseApplication;
import com.pellalix.vr.video.player.hd.util.CollectExtensionsKt;
import com.pellalix.vr.video.player.hd.util.PreferenceStore;
import com.pellalix.vr.video.player.hd.util.RemoteConfigUtil;

import kotlin.Unit;

public class ActivityVrLauncher extends AppCompatActivity {

    private final String tag = ActivityVrLauncher.class.getSimpleName();
    /**
     * Every consent path passes this to showAppOpenAd, so at 8 the countdown runs 8000 ms, logging
     * a tick about once a second, before the ad is requested.
     */
    private final int delaySeconds = 8;

    private TextView titleView;
    private Disposable fetchDisposable;
    /**
     * Shared InterstitialAds instance; this activity only changes its threshold.
     */
    private InterstitialAds adManager;
    private PreferenceStore premiumPrefs;
    private ConsentForm consentForm;
    /**
     * Replaced on each requestConsentInfo call. The consent callbacks read it, and they only run
     * after that call has set it.
     */
    private ConsentInformation consentInformation;
    /**
     * Holds the most recent timer so onDestroy can cancel it.
     */
    private CountDownTimer countdown;
    /**
     * Counts failed form loads for this activity instance. It starts at 0 and is never reset.
     */
    private int formLoadRetries;

    /**
     * The static flag is what showAppOpenAd checks. A null productId is stored as an empty string,
     * so the product id preference never holds null.
     */
    private void setPremium(boolean active, String productId) {
        AppConstants.isAdFree = active;
        premiumPrefs.putBoolean("key_is_premium_flavor", active);
        premiumPrefs.putString("key_premium_product_id", productId != null ? productId : "");
    }
    /**
     * When ad-free, the player opens at once and no timer starts. Otherwise the ad load begins
     * first so that it has the whole countdown to finish loading.
     */
    private void showAppOpenAd(long delayInSeconds) {
        if (AppConstants.isAdFree) {
            openVrPlayer();
            return;
        }

        BaseApplication application = (BaseApplication) getApplication();
        if (application != null) {
            Log.d("AppOpenAd", "Loading appOpen ad");
            application.appOpenAdManager.loadAd(this);
        }

        // The product is a long, so 8 seconds gives 8000 ms with a 1000 ms tick interval.
        countdown = new CountDownTimer(delayInSeconds * 1000, 1000) {
            private void openPlayer() {
                openVrPlayer();
            }

            public void onFinish() {
                BaseApplication application = (BaseApplication) getApplication();

                // Without an application object no ad can be shown, so the player opens directly.
                if (application == null) {
                    Log.d("AppOpenAd", "Failed to cast application to MyApplication.");
                    openPlayer();
                    return;
                }

                // The player is not opened here; openPlayer is handed over as the callback to the
                // application's ad flow.
                application.showAppOpenAd(ActivityVrLauncher.this, this::openPlayer);
            }

            public void onTick(long ms) {
                Log.d("AppOpenAd", "onTick in " + ms + " milli seconds");
            }
        };
        countdown.start();
    }

    /**
     * Fetches fresh consent info on every call, and the result arrives through one of the two
     * callbacks below. The parameters mark the user as not under the age of consent.
     */
    public void requestConsentInfo() {
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("3B993D5A3AE326CA7ECC7A3B56336297")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation.requestConsentInfoUpdate(this, params,
                this::onConsentInfoUpdateSuccess,
                this::onConsentInfoUpdateFailure
        );
    }

    /**
     * The two checks are independent. An available form leads to loadConsentForm, and NOT_REQUIRED,
     * or no form to settle consent with, goes straight to the ad countdown.
     */
    private void onConsentInfoUpdateSuccess() {
        Log.i(tag, "->onConsentInfoUpdateSuccess");
        if (consentInformation.isConsentFormAvailable()) {
            Log.i(tag, "->ConsentFormAvailable->" + consentInformation.isConsentFormAvailable());
            loadConsentForm();
        }

        // When a form is available and the status is NOT_REQUIRED, both this branch and the one
        // above run, so loadConsentForm and showAppOpenAd are both called.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED
                || !consentInformation.isConsentFormAvailable()) {
            Log.i(tag, "->ConsentFormAvailable->" + consentInformation.getConsentStatus());
            showAppOpenAd(delaySeconds);
        }
    }

    /**
     * Consent is skipped on failure; the error code is only logged and the ad flow goes on.
     */
    private void onConsentInfoUpdateFailure(FormError error) {
        Log.i(tag, "->onConsentInfoUpdateFailure->" + error.getErrorCode());
        showAppOpenAd(delaySeconds);
    }

    /**
     * Both the first load and every retry go through here.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, this::onConsentFormLoaded, this::onConsentFormLoadFailed);
    }

    /**
     * OBTAINED continues to the ad. REQUIRED and UNKNOWN show the form, and the ad follows its
     * dismissal.
     */
    private void onConsentFormLoaded(ConsentForm form) {
        Log.i(tag, "->formLoadSuccess->Success");
        this.consentForm = form;

        // Three separate checks. A status that matches none of them, such as NOT_REQUIRED, leads
        // to no further step from this callback.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            Log.i(tag, "->ConsentStatus->" + ConsentInformation.ConsentStatus.OBTAINED);
            showAppOpenAd(delaySeconds);
        }

        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            Log.i(tag, "->ConsentStatus->" + ConsentInformation.ConsentStatus.REQUIRED);
            form.show(this, this::onConsentFormDismissedRequired
            );
        }

        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
            Log.i(tag, "->ConsentStatus->" + ConsentInformation.ConsentStatus.UNKNOWN);
            form.show(this, this::onConsentFormDismissedOptional
            );
        }
    }

    private void onConsentFormLoadFailed(FormError error) {
        // A load failure starts another load request at once, three times at most; then the
        // launcher goes on to the ad countdown, as after a failed consent update.
        if (formLoadRetries++ < 3) {
            loadConsentForm();  // retry loading the form
        } else {
            showAppOpenAd(delaySeconds);
        }
        Log.i(tag, "->formLoadFail->" + error.getMessage());
    }

    /**
     * Every dismissal continues to the ad: OBTAINED, any other status, or an error, as after a
     * failed consent update.
     */
    private void onConsentFormDismissedRequired(FormError error) {
        // OBTAINED only changes the log, because the ad follows in every case.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            Log.i(tag, "->ConsentStatus on Dismissed->" + ConsentInformation.ConsentStatus.OBTAINED);
        }
        showAppOpenAd(delaySeconds);
    }

    /**
     * The error is ignored, and the ad flow continues whatever the user chose.
     */
    private void onConsentFormDismissedOptional(FormError error) {
        showAppOpenAd(delaySeconds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_player_launcher);
        titleView = findViewById(R.id.idVrTitle);
        premiumPrefs = new PreferenceStore(this);
        // The read value is not used; the premium state is decided later by the purchase observer.
        premiumPrefs.getBoolean("key_is_premium_flavor");

        // The AndroidViewModelFactory supplies the Application to the view model, which is scoped
        // to this activity.
        BillingViewModel vm = new ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
        ).get(BillingViewModel.class);

        adManager = InterstitialAds.Companion.getInstance();

        // Only the interstitial tap threshold and the log depend on this fetch. Launch
        // navigation never waits for it.
        fetchDisposable = Single.create(this::fetchRemoteConfig)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        config -> onRemoteConfigFetched((FirebaseRemoteConfig) config),
                        throwable -> onRemoteConfigError((Throwable) throwable)
                );

        // start billing
        vm.startConnection();

        // observe billing connection and purchase state
        CollectExtensionsKt.collectInLifecycle(vm.getConnectionState(), this,
                state -> onBillingStateChanged(vm, (BillingConnectionState) state));
        // This purchase-state stream drives the routing: it either opens the player or starts
        // consent.
        CollectExtensionsKt.collectInLifecycle(vm.getActivePurchases(), this,
                state -> onPurchaseStateChanged((PurchasesState) state));
    }

    /**
     * A failed fetch only logs, and the interstitial threshold keeps its current value.
     */
    private void onRemoteConfigError(Throwable throwable) {
        Log.e(tag, "Fetch failed", throwable);
    }

    private void onRemoteConfigFetched(FirebaseRemoteConfig config) {
        // The config value must be a decimal integer string. An empty or non-numeric value, as
        // when the key is not set, keeps the current threshold.
        try {
            adManager.interstitialThreshold = Integer.parseInt(
                    config.getString("vr_app_inter_threshold")
            );
        } catch (NumberFormatException e) {
            Log.e(tag, "RemoteConfig threshold is not a number", e);
        }
        // This log is written even when parsing failed above.
        Log.d(tag, "RemoteConfig fetched : Success");
    }

    /**
     * Wraps the callback-style fetch in a Single so that the result is delivered on the main
     * thread and can be disposed.
     */
    private void fetchRemoteConfig(SingleEmitter emitter) {
        RemoteConfigUtil.fetchRemoteConfig((success, config, error) -> {
            // After onDestroy has disposed the subscription, a late callback emits nothing.
            if (!emitter.isDisposed()) {
                if (success && config != null) {
                    Log.d(tag, "RemoteConfig ******* : Success");
                    emitter.onSuccess(config);
                } else {
                    Log.d(tag, "RemoteConfig ******** : Failed");
                    // A fallback exception is made so that onError never receives null.
                    emitter.onError(error != null ? error : new Exception("Remote config fetch failed"));
                }
            }
        });
    }

    /**
     * Returns Unit.INSTANCE because the handler is used as a Kotlin function that returns Unit.
     * Only the Connected and ConnectionError states lead to any action.
     */
    private Unit onBillingStateChanged(BillingViewModel vm, BillingConnectionState state) {
        if (state instanceof BillingConnectionState.BillingIdle) {
            Log.w(tag, "Billing state: Idle");
        } else if (state instanceof BillingConnectionState.BillingConnecting) {
            Log.i(tag, "Billing state: Connecting...");
        } else if (state instanceof BillingConnectionState.BillingConnected) {
            Log.d(tag, "Billing state: Connected");
            // Purchases are reloaded only once billing is connected.
            vm.refreshPurchases();
        } else if (state instanceof BillingConnectionState.BillingDisconnected) {
            BillingConnectionState.BillingDisconnected disconnected =
                    (BillingConnectionState.BillingDisconnected) state;
            Log.e(tag, "Billing state: Disconnected (" + disconnected.getReason() + ")");
        } else if (state instanceof BillingConnectionState.BillingConnectionError) {
            BillingConnectionState.BillingConnectionError error =
                    (BillingConnectionState.BillingConnectionError) state;
            // A billing connection error still starts the consent and ad flow, so the launch does
            // not stall without billing.
            requestConsentInfo();
            Log.e(tag, "Billing state: Error (" + error.getMessage() + ")");
        }
        return Unit.INSTANCE;
    }

    /**
     * Also returns Unit for the Kotlin collector. The subscription case opens the player, and the
     * no-subscription and error cases start consent.
     */
    private Unit onPurchaseStateChanged(PurchasesState purchaseState) {
        if (purchaseState instanceof PurchasesState.Idle) {
            Log.w(tag, "Billing on Launcher Activity idle");
        } else if (purchaseState instanceof PurchasesState.Loading) {
            Log.i(tag, "Billing on Launcher Activity in Loading...");
        } else if (purchaseState instanceof PurchasesState.ActiveSubscription) {
            PurchasesState.ActiveSubscription active = (PurchasesState.ActiveSubscription) purchaseState;
            String productId = null;
            // Both lists are checked, so a purchase with no products leaves productId null and
            // setPremium stores an empty string.
            if (!active.getPurchases().isEmpty() &&
                    !active.getPurchases().get(0).getProducts().isEmpty()) {
                productId = active.getPurchases().get(0).getProducts().get(0);
            }
            setPremium(true, productId);
            showVipTitle();
            Log.d(tag, "Billing on Launcher Activity with active subscription: " + productId);
            // Subscribers skip consent and the app-open ad entirely.
            openVrPlayer();
        } else if (purchaseState instanceof PurchasesState.NoActiveSubscription) {
            // Clearing premium before consent means showAppOpenAd will not treat the user as
            // ad-free.
            setPremium(false, "");
            requestConsentInfo();
            Log.d(tag, "Billing on Launcher Activity No active subscription");
        } else if (purchaseState instanceof PurchasesState.Error) {
            PurchasesState.Error err = (PurchasesState.Error) purchaseState;
            setPremium(false, "");
            // A purchase error is treated like having no subscription.
            requestConsentInfo();
            Log.e(tag, "Billing on Launcher Activity error: " + err.getMessage());
        }
        return Unit.INSTANCE;
    }

    /**
     * Colours the base title with primary and the appended " VIP" with gold. For example, with a
     * 10-character base title, primary spans 0 to 10 and gold spans 10 to 14.
     */
    private void showVipTitle() {
        String practiceVR = getString(R.string.practice_vr);
        String title = practiceVR + " VIP";
        String text = title;

        // Create a spannable string
        SpannableString spannableString = new SpannableString(text);

        // Apply color to the first part
        spannableString.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.primary)),
                0, practiceVR.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // Apply color to the second part
        if (!text.equals(practiceVR)) {
            spannableString.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(this, R.color.gold)),
                    practiceVR.length(), text.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        // Set the styled text to the titleView
        titleView.setText(spannableString);
    }

    /**
     * Finishing removes the launcher, so Back from the player does not return to it.
     */
    private void openVrPlayer() {
        startActivity(new Intent(ActivityVrLauncher.this, VRPlayerStartActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from requesting the ad and starting the player after the
        // activity is gone.
        if (countdown != null) {
            countdown.cancel();
        }
        // Disposing drops any fetch result that arrives later, so the threshold callback does not
        // run after destroy.
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
    }
}
