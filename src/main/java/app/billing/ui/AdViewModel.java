package app.billing.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped events between the start screen and its overlays: the language picked, the
 * privacy screen's answer and the premium screen's close. Each is delivered once.
 */
public final class AdViewModel extends ViewModel {
    private final SingleLiveEvent selectedLanguage = new SingleLiveEvent();
    private final SingleLiveEvent privacyStatus = new SingleLiveEvent();
    private final SingleLiveEvent premiumExit = new SingleLiveEvent();

    @SuppressWarnings("unchecked")
    public LiveData<String> getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String language) {
        selectedLanguage.setValue(language);
    }

    @SuppressWarnings("unchecked")
    public LiveData<Integer> getPrivacyStatus() {
        return privacyStatus;
    }

    public void setPrivacyStatus(int status) {
        privacyStatus.setValue(status);
    }

    @SuppressWarnings("unchecked")
    public LiveData<Boolean> getPremiumExit() {
        return premiumExit;
    }

    public void notifyPremiumClosed(boolean closed) {
        premiumExit.setValue(closed);
    }
}
