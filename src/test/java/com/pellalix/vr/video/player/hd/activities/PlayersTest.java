/*
 * Opens the two video player screens on one fake file and checks playback through Robolectric's
 * MediaPlayer and VideoView shadows. play() registers the file with the media player shadow and
 * builds the launching intent, which each test passes to buildActivity. The panorama tests then
 * watch the MediaPlayer the activity creates, while the flat test reads the path and state the
 * VideoView shadow records.
 */
package com.pellalix.vr.video.player.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.pellalix.vr.video.player.hd.AppTest;
import com.pellalix.vr.video.player.hd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayersTest extends AppTest {
    /**
     * The path contains a space. The shadow's entry is keyed on the file URI that Uri.fromFile
     * builds from it.
     */
    private static final String FILE = "/storage/emulated/0/Movies/beach 360.mp4";

    /** The intent that opens the player on FILE, which the media player shadow can decode. */
    private static Intent play(Class<?> player) {
        // MediaInfo(60000, 0) declares a 60 s video with no preparation delay, so preparing it
        // completes without waiting. Without this entry the shadow has no media info for that
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(new File(FILE))), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return new Intent(RuntimeEnvironment.getApplication(), player).putExtra("filePath", FILE);
    }

    @Test
    public void panoramaPlayerPlaysTheFileAndFollowsTheActivity() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during this test is collected, and the first one is taken to
        // be the activity's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ActivityController<PanoLandScapeActivity> controller =
                Robolectric.buildActivity(PanoLandScapeActivity.class, play(PanoLandScapeActivity.class)).setup();
        idle();
        PanoLandScapeActivity activity = controller.get();
        MediaPlayer player = players.get(0);

        assertTrue(player.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.getSupportActionBar().isShowing());
        // Pausing and resuming the activity must pause and restart the same player. Full teardown
        // must release it, which the shadow reports as END.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void dragOnThePanoramaIsTakenByThePlayer() {
        PanoLandScapeActivity activity =
                Robolectric.buildActivity(PanoLandScapeActivity.class, play(PanoLandScapeActivity.class)).setup().get();
        GLSurfaceView surface = activity.findViewById(R.id.vr_pano_surface);
        long now = SystemClock.uptimeMillis();

        // dispatchTouchEvent returns true only when the view consumes the event. Both the down and
        // a 200 px horizontal move 16 ms later must be consumed by the surface.
        assertTrue(surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        assertTrue(surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 16, MotionEvent.ACTION_MOVE, 300, 100, 0)));
    }

    @Test
    public void flatPlayerPlaysTheFileInAVideoView() {
        ModeVideoPlayer activity = Robolectric.buildActivity(ModeVideoPlayer.class, play(ModeVideoPlayer.class)).setup().get();
        VideoView videoView = activity.findViewById(R.id.video_view);

        assertNotNull(videoView);
        // The shadow records the path set on the VideoView, and it must equal the filePath extra
        // unchanged.
        assertEquals(FILE, shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
    }
}
