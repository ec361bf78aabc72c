/*
 * Base DialogFragment for permission prompts. Subclasses supply only the message resource and
 * openSettings. The shared AlertDialog calls openSettings from its positive button, and its
 * negative button just dismisses.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pellalix.vr.video.player.hd.R

/**
 * A "permission required" dialog whose Settings button opens the system screen that grants it.
 */
abstract class SettingsDialog(private val message: Int) : DialogFragment() {

    protected abstract fun openSettings()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.permission_required)
            .setMessage(message)
            .setPositiveButton(R.string.setting) { _, _ -> openSettings() }
            .setNegativeButton(R.string.cancel, null)
            .create()

    fun showDialog(fragmentManager: FragmentManager) {
        // The tag is the subclass's simple name, so each kind of dialog is registered under its
        // own tag.
        show(fragmentManager, javaClass.simpleName)
    }
}
