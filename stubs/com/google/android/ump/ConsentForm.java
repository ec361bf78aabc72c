// Stand-in for the User Messaging Platform's consent form: shown, it is dismissed with consent obtained,
// unless a test makes the dismissal fail, which leaves the status as it was.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    /** The error the form is dismissed with: none. */
    static FormError dismissError;
    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        FormError error = dismissError;
        UserMessagingPlatform.later(() -> {
            if (error == null) information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
            listener.onConsentFormDismissed(error);
        });
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
