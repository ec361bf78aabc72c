package dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pellalix.vr.video.player.hd.R

/**
 * Shown when the storage permission was denied for good: it leads to the app's system settings,
 * where the user can grant it.
 */
class PermissionSettingsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_required)
            .setMessage(R.string.permission_settings_message)
            .setPositiveButton(R.string.setting) { _, _ ->
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", requireContext().packageName, null))
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, TAG)
    }

    companion object {
        private const val TAG = "PermissionSettingsDialog"

        fun newInstance(): PermissionSettingsDialog = PermissionSettingsDialog()
    }
}
