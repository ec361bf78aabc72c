/*
 * Exercises the video folder screen over a fake media store: the folder grid, each folder's video
 * list, banners, interstitials on every n-th click or on leaving, sharing, deleting and
 * recreation. Each test starts from the same three videos in two folders under a temporary root,
 * opens the screen with a player mode, and finds rows through the RecyclerViews. Interstitial
 * tests set tapCount to one below interstitialThreshold so the next click reaches it. They rely on
 * the ad singleton that all screens share.
 */
package com.pellalix.vr.video.player.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellalix.vr.video.player.hd.AppTest;
import com.pellalix.vr.video.player.hd.FakeMediaStore;
import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.AppConstants;
import com.pellalix.vr.video.player.hd.util.PlayerKeys;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.ads.InterstitialAds;
import app.media.picker.FolderListFragment;
import com.google.android.gms.ads.TestAds;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class VideoFoldersListActivityTest extends AppTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private FakeMediaStore store;
    /**
     * Holds the value returned when a.mp4 is added. Tests compare it with the filePath extra and
     * the shared stream.
     */
    private String firstVideo;

    @Before
    public void fillTheMediaStore() throws Exception {
        store = FakeMediaStore.install();
        // Two folders: Holidays in the mountains holds a.mp4 and b.mp4, and Camera holds c.mp4.
        // The rows format the size and duration arguments given here: 1572864 bytes and 65000 ms
        // for a.mp4, and 3665000 ms for b.mp4.
        File holidays = new File(storage.getRoot(), "Holidays in the mountains");
        firstVideo = store.add(1, holidays, "a.mp4", 1572864, 65000, true);
        store.add(2, holidays, "b.mp4", 2048, 3665000, true);
        store.add(3, new File(storage.getRoot(), "Camera"), "c.mp4", 100, 1000, true);
    }

    /**
     * mode is the player-mode extra. Mode 1 picks the flat player and mode 2 the panorama, while 0
     * is used with an empty store.
     */
    private static VideoFoldersListActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFoldersListActivity.class)
                .putExtra(PlayerKeys.playerModeKey, mode);
        VideoFoldersListActivity activity = Robolectric.buildActivity(VideoFoldersListActivity.class, intent).setup().get();
        // The start screen has loaded the MAX interstitial before it opens this one.
        InterstitialAds.Companion.getInstance().loadMaxAd(activity);
        idleFor(100);
        return activity;
    }

    /** The interstitial the screen loads a second after it opens. */
    private static InterstitialAds loadInterstitial() {
        // One second of idling lets the screen's delayed load run, after which the AdMob ad must
        // be present.
        idleFor(1000);
        InterstitialAds ads = InterstitialAds.Companion.getInstance();
        assertNotNull(ads.adMobAd);
        return ads;
    }

    private static View row(VideoFoldersListActivity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        // The idle lets the RecyclerView lay out so the holder at that position exists. Without it
        // the lookup returns null.
        idleFor(100);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static VideoFoldersListActivity openFirstFolder(int mode) {
        VideoFoldersListActivity activity = open(mode);
        // tapCount 0 keeps the click below the threshold, so the folder opens without an ad.
        // Position 1 is the Holidays folder, which the grid places after Camera.
        InterstitialAds.Companion.getInstance().tapCount = 0;
        row(activity, R.id.rvFolders, 1).performClick();
        idleFor(100);
        return activity;
    }

    @Test
    public void gridShowsEachFolderWithItsCountAndABanner() {
        VideoFoldersListActivity activity = open(1);

        // Camera sits at position 0 with 1 item and Holidays at 1 with 2. The banner container is
        // visible and shimmer_layout is gone.
        View camera = row(activity, R.id.rvFolders, 0);
        assertEquals("Camera", text(camera, R.id.folder_name));
        assertEquals("1 items", text(camera, R.id.total_items));
        assertEquals("2 items", text(row(activity, R.id.rvFolders, 1), R.id.total_items));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_layout).getVisibility());
    }

    @Test
    public void adFreeUserGetsNoBanner() {
        AppConstants.isAdFree = true;

        VideoFoldersListActivity activity = open(1);

        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout_banner_container).getVisibility());
    }

    @Test
    public void folderClickListsItsVideosUnderItsName() {
        VideoFoldersListActivity activity = openFirstFolder(1);

        // The title is cut to 27 characters, "Videos of " plus the first 17 characters of the
        // folder name, followed by an ellipsis.
        assertEquals("Videos of Holidays in the m…", activity.titleView.getText().toString());
        View first = row(activity, R.id.rvMediaList, 0);
        assertEquals("a.mp4", text(first, R.id.videoName));
        // 1572864 bytes is 1.5 × 1048576, shown as 1.5 MB. 65000 ms is 1 min 5 s, shown as 1:05.
        // b.mp4's 3665000 ms is 1 h 1 min 5 s, shown with hours as 1:01:05.
        assertEquals("1.5 MB", text(first, R.id.videoSize));
        assertEquals("1:05", text(first, R.id.videoDuration));
        assertEquals("1:01:05", text(row(activity, R.id.rvMediaList, 1), R.id.videoDuration));
    }

    @Test
    public void everyNthFolderClickShowsTheInterstitialFirst() {
        VideoFoldersListActivity activity = open(1);
        InterstitialAds ads = loadInterstitial();
        ads.tapCount = 0;

        row(activity, R.id.rvFolders, 0).performClick(); // click 1 of 5: no ad
        idleFor(100);
        // A click below the threshold leaves the loaded AdMob ad unused.
        assertNotNull(ads.adMobAd);
        activity.onBackPressed();
        ads.tapCount = ads.interstitialThreshold - 1;
        row(activity, R.id.rvFolders, 0).performClick(); // click 5: the ad, then the folder
        // At the threshold a loading dialog shows first and the video list fragment is not added
        // yet. 1100 ms later the dialog is gone, the folder is open, and the title is just
        // Camera's name.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(app.media.picker.VideoListFragment.class.getName()));

        idleFor(1000);
        idleFor(100);

        assertFalse(loading.isShowing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(app.media.picker.VideoListFragment.class.getName()));
        assertEquals("Camera", activity.titleView.getText().toString());
    }

    /** AdMob's interstitial, then MAX's, fails to show on the n-th folder click and the n-th pick. */
    @Test
    public void anAdThatFailsToShowStillOpensTheFolderAndThePlayer() {
        VideoFoldersListActivity activity = open(1);
        InterstitialAds ads = loadInterstitial();
        // Round 0: AdMob is loaded but fails to show. Round 1: AdMob's ad is removed and MAX fails
        // to display, after back has returned to the grid. In each round both the folder click and
        // the video pick hit the threshold, and both must still go through.
        TestAds.adMobFailsToShow();
        for (int network = 0; network < 2; network++) {
            if (network == 1) {
                ads.adMobAd = null;
                ads.maxAd = TestAds.maxThatFailsToDisplay(activity);
                activity.onBackPressed();
            }
            ads.tapCount = ads.interstitialThreshold - 1;
            row(activity, R.id.rvFolders, 1).performClick();
            idleFor(1000);
            idleFor(600); // the folder opens; a new AdMob ad is asked for
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(app.media.picker.VideoListFragment.class.getName()));

            ads.tapCount = ads.interstitialThreshold - 1;
            row(activity, R.id.rvMediaList, 0).performClick();
            idleFor(1000);
            idleFor(100);
            // The failed ad still leads to the flat player on the first video.
            Intent player = shadowOf(activity).getNextStartedActivity();
            assertEquals(ModeVideoPlayer.class.getName(), player.getComponent().getClassName());
            assertEquals(firstVideo, player.getStringExtra("filePath"));
        }
    }

    @Test
    public void recreatedScreenKeepsItsOneFolderList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFoldersListActivity.class);
        // Opened with no mode extra. Recreating must not add a second folder-list fragment, and
        // the field must point at the one tagged videoFolderListFragment.
        ActivityController<VideoFoldersListActivity> controller = Robolectric.buildActivity(VideoFoldersListActivity.class, intent).setup();

        controller.recreate(); // e.g. the screen turned
        VideoFoldersListActivity activity = controller.get();

        long lists = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FolderListFragment).count();
        assertEquals(1, lists);
        assertSame(activity.folderListFragment, activity.getSupportFragmentManager().findFragmentByTag("videoFolderListFragment"));
    }

    @Test
    public void videoPickOpensThePlayerOfTheMode() {
        VideoFoldersListActivity flat = openFirstFolder(1);
        row(flat, R.id.rvMediaList, 0).performClick();
        Intent started = shadowOf(flat).getNextStartedActivity();
        assertEquals(ModeVideoPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals(firstVideo, started.getStringExtra("filePath"));
        assertEquals(1, started.getIntExtra(PlayerKeys.playerModeKey, -1));
        // The flat mode also sets removeHotspot to true.
        assertTrue(started.getBooleanExtra("removeHotspot", false));

        VideoFoldersListActivity vr = openFirstFolder(2);
        row(vr, R.id.rvMediaList, 0).performClick();
        // Mode 2 opens the panorama player instead.
        assertEquals(PanoLandScapeActivity.class.getName(), shadowOf(vr).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsThePathAndAnAcceptedDeleteRequestRemovesTheRow() {
        VideoFoldersListActivity activity = openFirstFolder(1);
        View first = row(activity, R.id.rvMediaList, 0);

        first.findViewById(R.id.item_option_share).performClick();
        // The share button starts a chooser that wraps an ACTION_SEND intent whose stream is
        // firstVideo.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(firstVideo, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        first.findViewById(R.id.item_option_delete).performClick();
        // The delete request's outcome is delivered by hand with the fragment's request code.
        // Cancelled keeps both rows, while OK removes one and leaves 1.
        activity.onActivityResult(activity.mediaFragment.deleteRequestCode, Activity.RESULT_CANCELED, null);
        RecyclerView list = activity.findViewById(R.id.rvMediaList);
        assertEquals("a refused request keeps the row", 2, list.getAdapter().getItemCount());
        activity.onActivityResult(activity.mediaFragment.deleteRequestCode, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void backReturnsToTheGridThenLeavesAfterTheInterstitial() {
        VideoFoldersListActivity activity = openFirstFolder(1);
        InterstitialAds ads = loadInterstitial();

        // The first back returns from the video list to the grid, restoring the select-folder
        // title without finishing.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.select_video_folder), activity.titleView.getText().toString());
        assertFalse(activity.isFinishing());

        // Back on the grid shows the loaded interstitial. The activity finishes only after about
        // 1000 ms, and by then an AdMob ad has been loaded again.
        activity.onBackPressed();
        assertFalse("the ad comes first", activity.isFinishing());
        idleFor(1000);
        assertTrue(activity.isFinishing());
        assertNotNull(ads.adMobAd);
    }

    @Test
    public void backOnTheGridWithNoAdLeavesAtOnce() {
        VideoFoldersListActivity activity = open(1);
        // MAX is replaced by an unloaded ad, and open's 100 ms idle ends before the one-second
        // AdMob load, so no ad is ready and back finishes at once.
        InterstitialAds.Companion.getInstance().maxAd = new MaxInterstitialAd("not loaded", activity);

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyMediaStoreGivesAnEmptyGrid() {
        // Called with no selection to remove every row of the fake store. The grid must then be
        // empty and the progress bar hidden.
        store.delete(null, null, null);

        VideoFoldersListActivity activity = open(0);

        RecyclerView grid = activity.findViewById(R.id.rvFolders);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.folderProgressBarLayout).getVisibility());
    }
}
