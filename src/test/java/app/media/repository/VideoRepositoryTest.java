/*
 * Tests VideoRepository against FakeMediaStore, which is installed as the media provider before
 * each test. Four rows go into it, in two folders under a temporary root: Movies has two files on
 * disk, and Camera has one on disk and one row whose file was never written. The tests compare the
 * library listing, which counts rows, with the storage listing, which counts only files that
 * exist, then open one folder to its videos and check that an empty store gives empty results.
 */
package app.media.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pellalix.vr.video.player.hd.AppTest;
import com.pellalix.vr.video.player.hd.FakeMediaStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.model.VideoArgs;
import app.model.VideoItem;

public class VideoRepositoryTest extends AppTest {
    /**
     * Gives each test real directories, so files written by FakeMediaStore.add exist on disk and
     * are deleted after the test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private FakeMediaStore store;
    private File movies;
    private File camera;

    @Before
    public void fillTheMediaStore() throws Exception {
        store = FakeMediaStore.install();
        movies = new File(storage.getRoot(), "Movies");
        camera = new File(storage.getRoot(), "Camera");
        // Arguments are id, folder, name, size, duration and whether the file is written; the
        // folder's bucket id is the hash of its path.
        store.add(1, movies, "b.mp4", 2048, 65000, true);
        store.add(2, movies, "a.mp4", 1024, 5000, true);
        store.add(3, camera, "clip.mp4", 4096, 1000, true);
        store.add(4, camera, "gone.mp4", 4096, 1000, false);
    }

    @Test
    public void foldersComeWithTheirVideoCounts() {
        List<VideoArgs> library = VideoRepository.fetchMediaLibraryVideos(context);
        List<VideoArgs> onStorage = VideoRepository.fetchStorageVideos(context);

        // Camera comes before Movies in the library list, and each counts its two rows whether or
        // not the files exist.
        assertEquals("Camera", library.get(0).getName());
        assertEquals(2, library.get(0).getCount());
        assertEquals(camera.getAbsolutePath(), library.get(0).getPath());
        assertEquals("Movies", library.get(1).getName());
        assertEquals(2, library.get(1).getCount());
        // In the storage list Camera comes first with 1, since gone.mp4 was never written.
        assertEquals("a file gone from the storage is not counted there", 1, onStorage.get(0).getCount());
        assertEquals(onStorage.size(), VideoRepository.getVideoFolders(context).size());
    }

    @Test
    public void aListedFolderOpensToItsVideos() {
        // Index 1 of the storage list is Movies, whose two videos both exist on disk.
        VideoArgs folder = VideoRepository.fetchStorageVideos(context).get(1);

        List<VideoItem> videos = VideoRepository.getVideosForFolder(context, folder.getId());

        // lastSelectionArgs holds the values of the provider's latest query, so the id must arrive
        // there and not inside the selection text.
        assertArrayEquals("the folder id is passed as a value", new String[]{folder.getId()}, store.lastSelectionArgs);
        assertEquals(2, videos.size());
        VideoItem first = videos.get(0);
        // a.mp4 comes first although it was added after b.mp4; its id and duration come back as
        // strings.
        assertEquals("2", first.getId());
        assertEquals("a.mp4", first.getName());
        assertEquals(new File(movies, "a.mp4").getAbsolutePath(), first.getPath());
        assertEquals(1024, first.getSize());
        assertEquals("5000", first.getDuration());
    }

    @Test
    public void emptyMediaStoreGivesNoFolders() throws Exception {
        // With no selection, the delete removes every row.
        store.delete(null, null, null);

        assertTrue(VideoRepository.getVideoFolders(context).isEmpty());
        assertTrue(VideoRepository.getVideosForFolder(context, "1").isEmpty());
    }
}
