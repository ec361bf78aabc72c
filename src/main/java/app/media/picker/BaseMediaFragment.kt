package app.media.picker

import androidx.fragment.app.Fragment

/**
 * Base of the folder grid and the video lists: a list opened for one folder gets its id in the
 * arguments under "folderId".
 */
abstract class BaseMediaFragment : Fragment() {

    val folderId: String?
        get() = arguments?.getString("folderId")

    fun setTitle(title: CharSequence) {
        activity?.title = title
    }
}
