package dialogs

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.pellalix.vr.video.player.hd.R

/**
 * Shown when the storage permission was denied for good: it leads to the app's system settings,
 * where the user can grant it.
 */
class PermissionSettingsDialog : SettingsDialog(R.string.permission_settings_message) {

    override fun openSettings() {
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", requireContext().packageName, null))
        )
    }

    companion object {
        fun newInstance(): PermissionSettingsDialog = PermissionSettingsDialog()
    }
}
