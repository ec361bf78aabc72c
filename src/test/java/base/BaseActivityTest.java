/*
 * Tests BaseActivity through Screen, an empty subclass, so only BaseActivity's own behavior is
 * exercised. One test applies a language and checks the screen, the application and a new screen.
 * The permission tests record each PermissionCallback outcome in order in outcomes: one where the
 * permission is already held, and one where each system answer comes on its own screen. The last
 * test shows both settings dialogs, presses their positive buttons and checks the activity each
 * one starts.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.pellalix.vr.video.player.hd.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import dialogs.PermissionSettingsDialog;
import dialogs.WriteSettingsDialog;
import permissions.PermissionCallback;

public class BaseActivityTest extends AppTest {
    private static final String VIDEOS = Manifest.permission.READ_MEDIA_VIDEO;

    public static class Screen extends BaseActivity {
    }

    /**
     * A new list for each test, since JUnit builds a new test object per test; within one test it
     * gathers outcomes from several screens in order.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            outcomes.add("granted");
        }

        @Override
        public void onDenied() {
            outcomes.add("denied");
        }

        @Override
        public void onPermanentlyDenied() {
            outcomes.add("permanently denied");
        }
    };

    @Test
    public void appliedLanguageIsUsedByTheScreenAndTheApplication() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();

        // idle() lets the change spread before the screen, the application's resources and a newly
        // built screen are checked.
        controller.get().applyLanguage("de");
        idle();

        assertEquals("de", controller.get().getCurrentLocale().getLanguage());
        assertEquals("de", RuntimeEnvironment.getApplication().getApplicationContext()
                .getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("a new screen starts in it", "de",
                Robolectric.buildActivity(Screen.class).setup().get().getCurrentLocale().getLanguage());
    }

    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Granted before asking, so askPermissions must report granted at once, with no idle, and
        // never send a request to the system.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VIDEOS);

        screen.askPermissions(new String[]{VIDEOS}, callback);

        assertEquals(List.of("granted"), outcomes);
        assertEquals(null, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void systemAnswerDecidesTheOutcome() {
        // Each call uses a fresh screen, and the three outcomes must come in this order.
        answer(PackageManager.PERMISSION_GRANTED);
        answer(PackageManager.PERMISSION_DENIED); // no rationale to show: "don't ask again"
        // Set only before the third answer, so the second denial sees no rationale and counts as
        // permanent, while the third becomes a plain denial.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(VIDEOS, true);
        answer(PackageManager.PERMISSION_DENIED);

        assertEquals(List.of("granted", "permanently denied", "denied"), outcomes);
    }

    @Test
    public void permissionDialogsLeadToTheSystemSettings() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        PermissionSettingsDialog.Companion.newInstance().showDialog(screen.getSupportFragmentManager());
        clickPositive();
        // The positive button must open this app's details page, named by a "package:" URI.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + screen.getPackageName(), details.getDataString());

        WriteSettingsDialog.Companion.newInstance().showDialog(screen.getSupportFragmentManager());
        clickPositive();
        // This one is started for a result, with request code 0.
        ShadowActivity.IntentForResult write = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals(0, write.requestCode);
    }

    /** One request on a new screen (a screen takes one request at a time) and the system's answer. */
    private void answer(int result) {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.askPermissions(new String[]{VIDEOS}, callback);
        // The request code and permissions come from the request the screen just sent, so
        // BaseActivity can match the answer to its pending request.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private static void clickPositive() {
        // Idling first lets the dialog fragment's transaction commit so the dialog is showing;
        // idling after lets the click's effects run.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
