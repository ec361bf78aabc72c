// Stand-in for Firebase Remote Config, which no registry serves: no server is asked. Values come from
// the defaults XML given to setDefaultsAsync (entries of key and value); a fetch completes
// successfully and activates what the server holds, which is nothing unless a test, from its own code
// in this package, serves values. The tasks are the served Play services Task type.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;


public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    /** The values the server holds. */
    static final Map<String, String> served = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int xmlResourceId) {
        try (XmlResourceParser parser = application().getResources().getXml(xmlResourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The server's values become active. */
    public Task<Boolean> fetchAndActivate() {
        activated.putAll(served);
        return Tasks.forResult(!served.isEmpty());
    }

    private String value(String key) {
        return activated.containsKey(key) ? activated.get(key) : defaults.get(key);
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        return value != null && value.matches("(?i)1|true|t|yes|y|on");
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    private static Context application() throws ReflectiveOperationException {
        // The real SDK is handed the application by its start-up provider; here it is asked for.
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
