package com.pellalix.vr.video.player.hd.util;

import android.util.Log;

import com.pellalix.vr.video.player.hd.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Utility class to handle Firebase Remote Config functionality
 */
public abstract class RemoteConfigUtil {
    private static final String TAG = "VrRemoteConfigUtil";
    private static FirebaseRemoteConfig remoteConfig;

    /**
     * Interface for remote config fetch operation callback
     */
    public interface RemoteConfigCallback {
        void onFetchComplete(boolean success, FirebaseRemoteConfig remoteConfig, Exception exception);
    }

    /**
     * Initialize Firebase Remote Config with default settings
     */
    public static void initRemoteConfig() {
        // Setup runs once; later calls keep the existing instance and settings.
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600) // 1 hour minimum fetch interval
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // These XML defaults serve reads until fetched values are available.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }
    }

    /**
     * Fetch remote config data
     * @param callback Callback to handle fetch completion
     */
    public static void fetchRemoteConfig(RemoteConfigCallback callback) {
        // Ensures the instance exists, so callers need not call initRemoteConfig first.
        initRemoteConfig();
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    // The same instance is passed either way; exception is null only on success.
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Remote config fetch successful");
                        callback.onFetchComplete(true, remoteConfig, null);
                    } else {
                        Exception exception = task.getException();
                        Log.e(TAG, "Failed to fetch remote config", exception);
                        callback.onFetchComplete(false, remoteConfig, exception);
                    }
                });
    }

    /**
     * Get a boolean value from remote config
     * @param key The parameter key
     * @param defaultValue Value returned when remote config has not been initialized
     * @return The boolean value
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Once initialised, a missing key yields the library's static default, not defaultValue.
        if (remoteConfig == null) {
            return defaultValue;
        }
        return remoteConfig.getBoolean(key);
    }

    /**
     * Get a String value from remote config
     * @param key The parameter key
     * @param defaultValue Value returned when remote config has not been initialized
     * @return The String value
     */
    public static String getString(String key, String defaultValue) {
        // As with getBoolean, defaultValue is ignored after initialisation.
        if (remoteConfig == null) {
            return defaultValue;
        }
        return remoteConfig.getString(key);
    }
}
