package com.google.android.ump;

/**
 * Test-side control of the consent stand-in, which by itself finds consent not required: consent
 * that is required, with or without a form, a form that fails to load, and a dismissal that fails.
 */
public final class TestConsent {
    private TestConsent() {
    }

    public static void required(boolean formAvailable) {
        ConsentInformation.statusFound = ConsentInformation.ConsentStatus.REQUIRED;
        ConsentInformation.formAvailable = formAvailable;
    }

    public static void formFailsToLoad() {
        UserMessagingPlatform.formLoadError = new FormError(2, "Offline");
    }

    public static void dismissalFails() {
        ConsentForm.dismissError = new FormError(1, "Internal error");
    }

    /** Back to the stand-in's own answers. */
    public static void reset() {
        ConsentInformation.statusFound = ConsentInformation.ConsentStatus.NOT_REQUIRED;
        ConsentInformation.formAvailable = false;
        UserMessagingPlatform.formLoadError = null;
        ConsentForm.dismissError = null;
    }
}
