/*
 * Shows the videos of one folder in a list, lets the user pick one or several of them, and deletes
 * videos on request. onCreate registers the launcher for system consent screens, and
 * onActivityCreated wires the adapter and starts loadVideos. loadVideos runs queryVideos on an IO
 * thread to refill videoList, then hands that list to the adapter on the main thread. Clicks
 * either return one path to the host activity at once or toggle entries in selectedVideos until
 * onDoneClick sends them all. Deletion asks the system on API 30 and up, shows a confirm dialog on
 * older versions, and hands consent results to onDeleteResult.
 */
package app.media.picker

import app.adapter.VideoAdapter
import app.model.VideoArgs
import app.model.VideoItem
import app.media.repository.VideoRepository
import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.IntentSender
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.pellalix.vr.video.player.hd.R
import com.pellalix.vr.video.player.hd.activities.VideoFoldersListActivity
import java.io.File

class VideoListFragment : BaseMediaPickerFragment(), VideoAdapter.VideoClickListener, VideoAdapter.VideoDeleteListener {
    /**
     * Assigned in onVideoDelete from the activity; deleteVideoFile uses this field for its delete
     * query.
     */
    private lateinit var resolver: ContentResolver

    /**
     * Request code passed to the activity's startIntentSenderForResult on API 30+, so that delete
     * result goes to the hosting activity under this code.
     */
    @JvmField var deleteRequestCode = 7
    /**
     * Read only by onDeleteResult on API 29, which must not run before this is assigned or the
     * lateinit read throws.
     */
    private lateinit var deletedImageUri: Uri
    /**
     * Row index of the last delete request, -1 until one is made; refreshUi removes this row.
     */
    @JvmField var selectedPosition = -1

    private val adapter = VideoAdapter()
    /**
     * Refilled on an IO thread by queryVideos and then given to the adapter; holds only items with
     * a size above zero.
     */
    private val videoList: MutableList<VideoItem> = mutableListOf()
    /**
     * Selected items in click order; they are the same objects as in videoList.
     */
    private val selectedVideos: MutableList<VideoItem> = mutableListOf()
    private lateinit var intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>

    companion object {
        @JvmStatic
        fun newInstance(position: Int, data: Bundle?): Fragment {
            // Same as create.
            return create(position, data)
        }

        /**
         * Creates a new instance of VideoListFragment.
         *
         * @param position Stored in the arguments under "fragment.key".
         * @param data     The bundle with arguments, can be null.
         * @return A newly created [VideoListFragment] instance.
         */
        fun create(position: Int, data: Bundle?): Fragment {
            val fragment = VideoListFragment()
            // A given bundle is reused, so the position is written into the caller's own bundle.
            val args = data ?: Bundle()
            args.putInt("fragment.key", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     *
     * @param video content Uri of the video
     * @param resolver the ContentResolver used to build the delete request
     * delete video files from storage
     */
    private fun deleteVideoFile(video: Uri, resolver: ContentResolver) {
        // Deletes the MediaStore row whose DATA column equals the file path of the Uri, then scans
        // that path so the gallery drops it. On SecurityException it asks the user instead: API
        // 30+ builds a delete request from the resolver parameter, API 29 uses the exception's own
        // action, and older versions get no sender, so nothing happens.
        try {
            this.resolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", arrayOf(File(video.path).absolutePath)
            )
            // for refreshing the gallery after delete
            MediaScannerConnection.scanFile(
                activity,
                arrayOf(File(video.path).absolutePath), null
            ) { path, uri ->
                Log.i("ExternalStorage", "Scanned $path:")
                Log.i("ExternalStorage", "-> uri=$uri")
            }
        } catch (securityException: SecurityException) {
            val intentSender: IntentSender? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                MediaStore.createDeleteRequest(resolver, listOf(video)).intentSender
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // When the exception is not recoverable, the cast gives null, the chain yields
                // null and no consent screen is launched.
                val recoverableSecurityException = securityException as? RecoverableSecurityException
                recoverableSecurityException?.userAction?.actionIntent?.intentSender
            } else {
                null
            }
            // Launching through intentSenderLauncher routes the answer to onDeleteResult.
            intentSender?.let { sender ->
                intentSenderLauncher.launch(IntentSenderRequest.Builder(sender).build())
            }
        }
    }

    /**
     * Loads the videos of the current folder in the background and shows them.
     */
    private fun loadVideos() {
        // The progress bar is shown when the subscription starts and is hidden either in onError
        // or, after success, in showVideos.
        Single.fromCallable { queryVideos() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    folderProgressBarLayout.visibility = View.VISIBLE
                }

                override fun onError(e: Throwable) {
                    folderProgressBarLayout.visibility = View.GONE
                    println("error: " + e.message)
                }

                override fun onSuccess(t: Boolean) {
                    showVideos(t)
                }
            })
    }

    private fun showVideos(ok: Boolean) {
        adapter.setVideos(videoList)
        folderProgressBarLayout.visibility = View.GONE
    }

    /**
     * Runs on the IO thread and drops zero-size items, e.g. sizes 0, 10 and 20 leave two entries;
     * requireContext throws if the fragment is detached.
     */
    private fun queryVideos(): Boolean {
        videoList.clear()
        val videos = VideoRepository.getVideosForFolder(
            requireContext(),
            folderId
        )
        Log.d("folder size", videos.size.toString())
        for (video in videos) {
            if (video.size > 0) {
                Log.d("files to add", video.path)
                videoList.add(video)
            }
        }
        return true
    }

    private fun describeVideo(video: VideoItem) = "audio path: ${video.path}"

    /**
     * The title comes from the folder key in the arguments and falls back to an empty string; with
     * no arguments nothing is set.
     */
    override fun onPickerReady(bundle: Bundle?, data: Bundle?) {
        val arguments = arguments
        arguments?.apply {
            setTitle(getString(VideoArgs.folderKey, ""))
            println("folderId: ${folderId}")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setup needs the host activity in place, because loadVideos calls requireContext.
        setupRecyclerView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen before the fragment is started, which is why it sits in
        // onCreate rather than near the delete code.
        intentSenderLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                onDeleteResult(result)
            }
    }

    private fun setupRecyclerView() {
        // The fragment serves both as the click listener and as the delete listener.
        adapter.setListeners(this, this)
        adapter.setSelectable(pickerConfig.isMultiSelect)
        videosRecyclerView.layoutManager = LinearLayoutManager(context)
        videosRecyclerView.adapter = adapter
        videosRecyclerView.itemAnimator = DefaultItemAnimator()
        // Loading starts only after the adapter is attached, so showVideos has a list to fill.
        loadVideos()
    }


    /**
     * In single-select mode the path goes to the host at once; the cast throws if the host is any
     * other activity.
     */
    override fun onVideoClick(pData: VideoItem) {
        if (!pickerConfig.isMultiSelect) {
            (activity as VideoFoldersListActivity).onPathsSelected(
                arrayListOf(pData.path)
            )
        } else {
            // indexOf relies on the equals method of VideoItem; when the item is not found nothing
            // toggles, but the Done button is still refreshed.
            val found = videoList.indexOf(pData)
            if (found >= 0) {
                videoList[found].isSelected = !videoList[found].isSelected
                adapter.updateItem(videoList[found])
                if (videoList[found].isSelected) {
                    selectedVideos.add(videoList[found])
                } else {
                    // Deselecting removes the matching entry, e.g. with [A, B] selected, clicking
                    // B again removes index 1.
                    selectedVideos.removeAt(selectedVideos.indexOf(pData))
                }
            }
            btnDone.isEnabled = selectedVideos.isNotEmpty()
        }
    }

    /**
     * Appends the selected paths to selectedItems in click order and passes that list to the host;
     * nothing is sent when nothing is selected.
     */
    override fun onDoneClick() {
        if (selectedVideos.isNotEmpty()) {
            for (video in selectedVideos) {
                println(describeVideo(video))
                selectedItems.add(video.path)
            }
            (activity as VideoFoldersListActivity).onPathsSelected(
                selectedItems
            )
        }
    }

    override fun onVideoDelete(pData: VideoItem, position: Int) {
        selectedPosition = position
        Log.i(
            "FragmentVideoList",
            "onStartDeleteVideoRequest$position"
        )
        // The !! throws if the fragment is no longer attached to an activity.
        resolver = activity?.contentResolver!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Log.i(
                "FragmentVideoList",
                "Delete->Request->Build.VERSION_CODES.R$position"
            )
            // The content Uri is the external video Uri with the item id appended, e.g. id "42"
            // gives .../video/media/42.
            val contentUris = listOf(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pData.id))
            val editPendingIntent = MediaStore.createDeleteRequest(resolver, contentUris)
            (context as Activity).startIntentSenderForResult(editPendingIntent.intentSender, deleteRequestCode, null, 0, 0, 0, null)
        } else {
            // Below API 30 a confirm dialog is shown, and its positive action deletes the file
            // directly.
            MaterialStyledDialog.Builder(context)
                .setHeaderColor(R.color.tw__medium_gray)
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.ic_delete_forever_black_48dp)
                .setDescription(activity?.resources?.getString(R.string.dialog_title).toString())
                .setPositiveText(activity?.resources?.getString(R.string.dialog_positive_button).toString())
                .onPositive { dialog: MaterialDialog, which: DialogAction ->
                    val file = File(pData.path)
                    // The delete is tried only if the file exists, and the row is removed only if
                    // the delete succeeds; the dialog closes either way.
                    if (file.exists() && file.delete()) {
                        MediaScannerConnection.scanFile(
                            context,
                            arrayOf(file.path),
                            null,
                            null
                        )
                        adapter.removeItem(
                            position,
                            activity
                        )
                        Log.i(
                            "FragmentVideoList",
                            "Delete->Request->Less then R$position"
                        )
                        Log.d(
                            "testing",
                            "deleting--->" + file.absolutePath
                        )
                    }
                    dialog.dismiss()
                }
                .setNegativeText(activity?.resources?.getString(R.string.cancel).toString())
                .onNegative { dialog: MaterialDialog, which: DialogAction -> dialog.dismiss() }
                .show()
        }
    }
    /**
     * On API 29 consent only grants access, so deleteVideoFile runs again to perform the delete;
     * on newer versions the system request has already removed the item.
     */
    private fun onDeleteResult(result: ActivityResult) {
        // Handle the result of the delete request
        if (result.resultCode == Activity.RESULT_OK) {
            // The user granted permission to delete the video
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                deleteVideoFile(deletedImageUri, resolver)
            }
            Toast.makeText(
                activity,
                "Photo deleted successfully",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // The user denied permission to delete the video
            Toast.makeText(activity, "Photo couldn't be deleted", Toast.LENGTH_SHORT)
                .show()
        }
    }

    fun refreshUi(){
        Log.i("FragmentVideoList", "Update UI Success")
        // Passes the stored position to the adapter, together with the current activity.
        adapter.removeItem(selectedPosition, activity)
    }
}
