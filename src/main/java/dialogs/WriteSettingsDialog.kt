package dialogs

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.pellalix.vr.video.player.hd.R

/**
 * Shown when the app may not change system settings: it opens the system screen that grants it,
 * for a result under request code 0, which the start screen handles.
 */
class WriteSettingsDialog : SettingsDialog(R.string.write_settings_message) {

    override fun openSettings() {
        requireActivity().startActivityForResult(
            Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:" + requireContext().packageName)),
            0
        )
    }

    companion object {
        fun newInstance(): WriteSettingsDialog = WriteSettingsDialog()
    }
}
