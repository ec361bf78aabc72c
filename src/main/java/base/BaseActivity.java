package base;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import contextconfig.ContextConfigHelper;
import permissions.PermissionCallback;

/**
 * Base of the app's screens: they show the app's stored language and ask for runtime permissions
 * with one callback.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final int PERMISSIONS_REQUEST = 1001;

    private PermissionCallback permissionCallback;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextConfigHelper.wrap(newBase));
    }

    /**
     * Stores the language for the whole app and, when it is not the one shown, recreates this
     * screen in it. Safe to call from any thread.
     */
    public void applyLanguage(String language) {
        boolean changed = !language.equals(getCurrentLocale().getLanguage());
        new ContextConfigHelper(getApplication()).storeLanguage(language);
        if (changed) {
            runOnUiThread(this::recreate);
        }
    }

    public Locale getCurrentLocale() {
        return getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Calls back at once when every permission is held; otherwise asks the system and calls back
     * from onRequestPermissionsResult.
     */
    public void askPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallback;
        if (requestCode != PERMISSIONS_REQUEST || callback == null) {
            return;
        }
        permissionCallback = null;
        boolean denied = false;
        boolean permanentlyDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // Denied without a rationale to show means the user chose "don't ask again".
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    permanentlyDenied = true;
                }
            }
        }
        if (permissions.length == 0) {
            callback.onDenied();
        } else if (permanentlyDenied) {
            callback.onPermanentlyDenied();
        } else if (denied) {
            callback.onDenied();
        } else {
            callback.onGranted();
        }
    }
}
