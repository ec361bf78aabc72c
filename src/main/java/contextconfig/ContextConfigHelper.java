package contextconfig;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the app's chosen language and applies it: to the application's base and application
 * contexts here, and to each activity's through base.BaseActivity. With no language chosen, the
 * contexts are left as the system gives them.
 */
public class ContextConfigHelper {
    private static final String PREFS = "context_config";
    private static final String KEY_LANGUAGE = "language";

    private final Application application;

    public ContextConfigHelper(Application application) {
        this.application = application;
    }

    public Context wrapBaseContext(Context base) {
        return wrap(base);
    }

    /**
     * The application context stays the application itself; only its resources take the stored
     * language.
     */
    public Context wrapApplicationContext(Context context) {
        applyConfiguration(context);
        return context;
    }

    public void applyConfiguration(Context context) {
        Locale locale = storedLocale(context);
        if (locale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        if (locale.equals(config.getLocales().get(0))) {
            return;
        }
        Locale.setDefault(locale);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public void storeLanguage(String language) {
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).apply();
        applyConfiguration(application);
    }

    /** A context whose resources use the stored language. */
    public static Context wrap(Context base) {
        Locale locale = storedLocale(base);
        if (locale == null) {
            return base;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    private static Locale storedLocale(Context context) {
        String language = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        return language == null ? null : new Locale(language);
    }
}
