/*
 * Shows video folders in a three-column grid and fills it from a background scan. onViewCreated
 * first reads the load mode from the arguments. setupViews then binds the views and the click
 * listener and starts loadFolders, which runs one of two VideoRepository scans on an RxJava io
 * thread and delivers the result on the main thread. The progress overlay is shown on subscribe
 * and hidden on success or error. The scan's Disposable is kept so onDestroyView can cancel it,
 * and each folder tap is forwarded to the host activity.
 */
package app.media.picker

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.InterstitialAds
import app.adapter.FolderAdapter
import app.model.VideoArgs
import app.media.repository.VideoRepository
import com.pellalix.vr.video.player.hd.R
import com.pellalix.vr.video.player.hd.activities.VideoFoldersListActivity
import com.pellalix.vr.video.player.hd.util.RemoteConfigUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class FolderListFragment : BaseMediaFragment() {

    private lateinit var folderAdapter: FolderAdapter

    // 502 scans storage videos, any other mode scans the media library
    private var loadMode = 502

    private var adHelper: InterstitialAds? = null

    /**
     * Set on each tap to the folder just handed to the activity.
     */
    private var clickedFolder: VideoArgs? = null

    private lateinit var folderRecyclerView: RecyclerView

    private lateinit var folderProgressBarLayout: FrameLayout

    private val tag = FolderListFragment.javaClass.simpleName

    private var interstitialAdUnit: String? = null

    /**
     * This instance is the one attached to the grid and given each scan result.
     */
    private var adapter = FolderAdapter()

    /**
     * Replaced as a whole by each successful scan, not merged.
     */
    private var folders: MutableList<VideoArgs> = ArrayList<VideoArgs>()

    /**
     * Null until loadFolders subscribes; it holds the latest scan so that scan can be disposed.
     */
    private var scan: Disposable? = null

    private fun scanStorageVideos(): ArrayList<VideoArgs> {
        return VideoRepository.fetchStorageVideos(requireContext())
    }

    private fun scanMediaLibrary(): ArrayList<VideoArgs> {
        return VideoRepository.fetchMediaLibraryVideos(requireContext())
    }

    private fun loadFolders() {
        var single: Single<ArrayList<VideoArgs>>
        if (loadMode == 502) {
            // fromCallable defers the repository call until subscription, so the scan runs on the
            // io scheduler below, and an exception it throws arrives in onError.
            single = Single.fromCallable {
                scanStorageVideos()
            }
        } else {
            single = Single.fromCallable {
                scanMediaLibrary()
            }
        }

        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ArrayList<VideoArgs>> {

                // Called on the subscribing thread, here the main thread, before the scan is
                // scheduled, so the overlay appears first.
                override fun onSubscribe(disposable: Disposable) {
                    scan = disposable

                    this@FolderListFragment.folderProgressBarLayout.visibility = View.VISIBLE
                }


                // An empty result still hides the overlay and logs 0.
                override fun onSuccess(loadedFolders: ArrayList<VideoArgs>) {
                    folders = loadedFolders
                    adapter.setFolders(folders)
                    this@FolderListFragment.folderProgressBarLayout.visibility = View.GONE
                    Log.i("storage data onSuccess", loadedFolders.size.toString())
                }

                private fun errorMessage(e: Throwable): String {
                    return "error: " + e.message
                }

                // The grid keeps whatever the adapter held, which is nothing on the first load.
                override fun onError(e: Throwable) {
                    this@FolderListFragment.folderProgressBarLayout.visibility = View.GONE
                    e.printStackTrace()
                    Log.i("storage data->E", e.message.toString())
                    println(errorMessage(e))
                }
            })
    }

    private fun setupViews(view: View) {
        // set up views
        folderAdapter= FolderAdapter()


        adHelper = InterstitialAds.getInstance()

        folderRecyclerView = view.findViewById(R.id.rvFolders)
        folderProgressBarLayout = view.findViewById(R.id.folderProgressBarLayout)

        adapter.setClickListener(object : FolderAdapter.FolderClickListener {
            override fun onFolderClick(pData: VideoArgs) {

                println("fileId: " + pData.getFileId())

                clickedFolder=pData
                (activity as VideoFoldersListActivity).onFolderClicked(pData)
            }
        })




        folderRecyclerView.setLayoutManager(GridLayoutManager(context, 3))
        folderRecyclerView.adapter=adapter
        // Started only after the views are bound, because every callback touches
        // folderProgressBarLayout.
        loadFolders()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_folder_list_layout, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // Without arguments, loadMode keeps its storage default. With arguments but no entry
            // for the key, getInt returns 0, which selects the media library scan.
            loadMode = it.getInt(VideoFoldersListActivity.ACTIVITY_FILE_TYPE_KEY)
        }

        interstitialAdUnit = RemoteConfigUtil.getString("vr_app_inter_ad_unit",this.resources.getString(R.string.interstitial_ad_unit));
        setupViews(view)
    }

    override fun onDestroyView() {
        // A scan still running when the view goes is dropped, so it touches no destroyed view.
        scan?.dispose()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    companion object

}
