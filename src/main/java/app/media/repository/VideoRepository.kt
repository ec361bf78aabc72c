/*
 * Reads video rows from the media store through one query helper and shapes them in two ways:
 * grouped into folders by bucket id, or listed for one bucket. Folder lists can keep only the
 * videos whose files exist on disk, or every row. Each call runs a content-resolver query
 * synchronously on the calling thread.
 */
package app.media.repository

import android.content.Context
import android.provider.MediaStore
import app.model.VideoArgs
import app.model.VideoItem
import java.io.File

/**
 * The device's videos, from the media store: their folders (media-store buckets) with counts, and
 * the videos of one folder.
 */
class VideoRepository {

    companion object {
        /**
         * The column order here fixes the positions that query reads: 0 is the id, 2 the path, 5
         * the bucket id and 6 the bucket name.
         */
        private val PROJECTION = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        )

        /** The folders the start screen checks before it opens the grid. */
        @JvmStatic
        fun getVideoFolders(context: Context): ArrayList<VideoArgs> = fetchStorageVideos(context)

        /** Folders of the videos whose files are on the storage. */
        @JvmStatic
        fun fetchStorageVideos(context: Context): ArrayList<VideoArgs> = folders(context) { File(it.path).exists() }

        /** Folders of every video the media library lists. */
        @JvmStatic
        fun fetchMediaLibraryVideos(context: Context): ArrayList<VideoArgs> = folders(context) { true }

        @JvmStatic
        fun getVideosForFolder(context: Context, folderId: String?): ArrayList<VideoItem> {
            val videos = ArrayList<VideoItem>()
            // The bucket id goes in as a selection argument, not joined into the selection text.
            // Rows come back sorted by display name.
            query(context, MediaStore.Video.Media.BUCKET_ID + "=?", arrayOf(folderId ?: "")) { video, _, _ ->
                videos.add(video)
            }
            return videos
        }

        private fun folders(context: Context, keep: (VideoItem) -> Boolean): ArrayList<VideoArgs> {
            val folders = LinkedHashMap<String, VideoArgs>()
            // Rows arrive sorted by name, so a folder's fileId comes from its alphabetically first
            // kept video. Each later video in the same bucket only raises the count; for example,
            // three kept videos leave one entry with count 3.
            query(context, null, null) { video, bucketId, bucketName ->
                if (keep(video)) {
                    val folder = folders[bucketId]
                    // The name falls back from the stored name, to the bucket name, to the file's
                    // parent directory name.
                    folders[bucketId] = VideoArgs(
                        bucketId,
                        folder?.name ?: bucketName ?: File(video.path).parentFile?.name ?: "",
                        folder?.path ?: File(video.path).parent ?: "",
                        (folder?.count ?: 0) + 1,
                        folder?.fileId ?: video.id.toLong()
                    )
                }
            }
            // The result is re-sorted by lower-cased name, so "camera" comes before "Downloads"
            // whatever order the rows were first seen in.
            return ArrayList(folders.values.sortedBy { it.name.lowercase() })
        }

        private fun query(
            context: Context,
            selection: String?,
            selectionArgs: Array<String>?,
            each: (VideoItem, String, String?) -> Unit
        ) {
            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs,
                MediaStore.Video.Media.DISPLAY_NAME + " ASC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Rows without a path are skipped, so they count in no folder.
                    val path = cursor.getString(2) ?: continue
                    val video = VideoItem(
                        cursor.getLong(0).toString(), cursor.getString(1) ?: File(path).name, path, path,
                        cursor.getLong(3), cursor.getLong(4).toString()
                    )
                    // A row without a bucket id is grouped by its file's parent directory instead.
                    each(video, cursor.getString(5) ?: File(path).parent ?: "", cursor.getString(6))
                }
            }
        }
    }
}
