// Stand-in for Google's User Messaging Platform, which no registry serves. Here consent is not required
// and no form is available; a form, when loaded and shown, reports dismissed with consent obtained.
// Callbacks arrive on a later turn of the main looper; a form that fails to load, as offline, after a
// second. Only tests, from their own code in this package, make consent required or the form fail.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;
    /** Why a form fails to load: it doesn't. */
    static FormError formLoadError;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new ConsentInformation();
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        ConsentInformation information = getConsentInformation(context);
        FormError error = formLoadError;
        if (error != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> onFailure.onConsentFormLoadFailure(error), 1000);
            return;
        }
        later(() -> onSuccess.onConsentFormLoadSuccess(new ConsentForm(information)));
    }

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
