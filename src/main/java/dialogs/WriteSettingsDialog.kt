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
 * Shown when the app may not change system settings: it opens the system screen that grants it,
 * for a result under request code 0, which the start screen handles.
 */
class WriteSettingsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_required)
            .setMessage(R.string.write_settings_message)
            .setPositiveButton(R.string.setting) { _, _ ->
                requireActivity().startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        .setData(Uri.parse("package:" + requireContext().packageName)),
                    0
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, TAG)
    }

    companion object {
        private const val TAG = "WriteSettingsDialog"

        fun newInstance(): WriteSettingsDialog = WriteSettingsDialog()
    }
}
