/*
 * Shared base for media picker screens. onCreate reads a serialized MediaPickerConfig from the
 * arguments and then calls the subclass hook onPickerReady, all before any view exists.
 * onViewCreated binds the list, the progress overlay and the buttons, then hides the bottom bar or
 * reserves room for it, depending on the config. Done hands off to onDoneClick, while cancel goes
 * through the host activity's back handling; selectedItems and title are public and not used by
 * this class.
 */
package app.media.picker

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.media.repository.MediaPickerConfig
import com.pellalix.vr.video.player.hd.R
import com.pellalix.vr.video.player.hd.activities.VideoFoldersListActivity

abstract class BaseMediaPickerFragment : BaseMediaFragment() {

    /**
     * Assigned in onViewCreated, as are the other lateinit views here; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videosRecyclerView: RecyclerView

    val selectedItems: ArrayList<String> = ArrayList()

    var pickerConfig: MediaPickerConfig = MediaPickerConfig()
        private set

    var title: String = ""

    lateinit var btnDone: Button

    lateinit var btnCancel: ImageView

    lateinit var bottomLinearLayout: LinearLayout
    lateinit var folderProgressBarLayout: FrameLayout


    /**
     * Runs at the end of onCreate, before the layout is inflated, so implementations may read
     * pickerConfig but not the views; bundle is the raw arguments and may be null.
     */
    abstract fun onPickerReady(savedInstanceState: Bundle?, bundle: Bundle?)

    abstract fun onDoneClick()

    private fun initButtons(view: View) {
        btnDone = view.findViewById<Button>(R.id.add_to_playlist_btnDone)
        btnDone.setOnClickListener(View.OnClickListener { v: View -> onDoneClicked(v) })

        btnCancel = view.findViewById<ImageView>(R.id.add_to_playlist_btnCancel)
        btnCancel.setOnClickListener(View.OnClickListener { v: View -> onCancelClicked(v) })

        bottomLinearLayout = view.findViewById<LinearLayout>(R.id.bottomLinearLayout)

        // pickerConfig is already settled here because onCreate runs before onViewCreated.
        if (!pickerConfig.showsBottomBar()) {
            bottomLinearLayout.visibility = View.GONE
        }
    }

    private fun onDoneClicked(view: View) {
        onDoneClick()
    }

    private fun onCancelClicked(view: View) {
        (activity as VideoFoldersListActivity).onBackPressed();
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_base_media_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        videosRecyclerView = view.findViewById(R.id.rvMediaList)
        folderProgressBarLayout = view.findViewById(R.id.folderProgressBarLayout)
        initButtons(view)

        if(pickerConfig.showsBottomBar()){
            // A fresh params object replaces whatever the layout file set for the list. It keeps
            // the list full size but leaves a 56dp bottom margin, e.g. 112 px at density 2.0, so
            // the visible bottom bar does not cover the last rows.
            val recyclerViewLayoutParams= CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,CoordinatorLayout.LayoutParams.MATCH_PARENT);
            recyclerViewLayoutParams.setMargins(0,0,0,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, requireContext().resources.displayMetrics).toInt());
            videosRecyclerView.layoutParams = recyclerViewLayoutParams;
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseMediaFragment>.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // When arguments exist they must hold a config under this key; a missing entry yields
            // null, and the cast to a non-null type throws.
            pickerConfig = bundle.getSerializable("media_list_fragment.args.pickerConfig") as MediaPickerConfig;
        }

        this.onPickerReady(savedInstanceState, arguments)
    }

    companion object
}
