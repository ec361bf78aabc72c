/*
 * Reads the stored default Google sign-in account from a named SharedPreferences file. One
 * process-wide instance is created lazily under a static lock, and each read goes through an
 * instance lock. Finding the account takes two reads: one entry holds the stored value for the
 * default account, and a second entry, keyed by a prefix and that value, holds JSON that
 * GoogleSignInAccount.z parses.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.n_2;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInAccountStore {
    private static final Lock INSTANCE_LOCK = new ReentrantLock();
    private static SignInAccountStore instance;
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences preferences;

    SignInAccountStore(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInAccountStore getInstance(Context context) {
        n_2.l(context);
        Lock lock = INSTANCE_LOCK;
        lock.lock();
        try {
            if (instance == null) {
                // The application context is kept, not the caller's, so the singleton does not
                // hold on to a shorter-lived context such as an activity.
                instance = new SignInAccountStore(context.getApplicationContext());
            }
            return instance;
        } finally {
            lock.unlock();
        }
    }

    private static final String makeKey(String str, String str2) {
        // For example, "googleSignInAccount" and "abc" give the key "googleSignInAccount:abc".
        return str + ":" + str2;
    }

    public GoogleSignInAccount getDefaultSignInAccount() {
        String string;
        String string2 = getString("defaultGoogleSignInAccount");
        // Returns null when no default is stored, when the stored value is empty, or when no entry
        // exists under the composite key.
        if (TextUtils.isEmpty(string2) || (string = getString(makeKey("googleSignInAccount", string2))) == null) {
            return null;
        }
        try {
            return GoogleSignInAccount.z(string);
        } catch (JSONException unused) {
            return null;
        }
    }

    protected final String getString(String str) {
        this.lock.lock();
        try {
            // A missing key gives null rather than a default string.
            return this.preferences.getString(str, null);
        } finally {
            this.lock.unlock();
        }
    }
}
