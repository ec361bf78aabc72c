/*
 * Tests MediaPlayerWrapper's state changes as they appear in the RenderContext's playback state,
 * using ShadowMediaPlayer's fake media. setUp registers a 10 s file for the Uri, records every
 * MediaPlayer that gets created in players, and gives the wrapper the Uri. Tests idle the looper
 * so that preparation, seeks and completion can run.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;

import com.pellalix.vr.video.player.hd.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.playback.PlaybackState;
import app.render.RenderContext;

public class MediaPlayerWrapperTest extends AppTest {
    private static final Uri VIDEO = Uri.parse("file:///storage/video.mp4");

    private final RenderContext render = new RenderContext(RuntimeEnvironment.getApplication());
    private final List<MediaPlayer> players = new ArrayList<>();
    private MediaPlayerWrapper wrapper;

    @Before
    public void setUp() {
        // MediaInfo(10000, 0) sets a 10000 ms duration and no preparation delay. The shadow
        // rejects any data source that has not been registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), VIDEO),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Players are appended in creation order, so players.get(1) in the last test is the player
        // made after the first one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        wrapper = new MediaPlayerWrapper();
        wrapper.setRenderer(render);
        wrapper.setDataSource(VIDEO);
    }

    @Test
    public void preparingStartsPlaybackAndPausesAreTold() {
        wrapper.play();
        assertEquals("nothing plays before it is prepared", PlaybackState.IDLE, render.getState());

        wrapper.prepareAsync();
        idle();
        assertEquals(PlaybackState.PLAYING, render.getState());
        assertTrue(players.get(0).isLooping());

        // A user pause shows as PAUSED_BY_USER and is ignored while the player is already paused.
        wrapper.pauseIfPlaying();
        assertEquals(PlaybackState.PAUSED, render.getState());
        wrapper.pauseByUser();
        assertEquals("only a playing player pauses", PlaybackState.PAUSED, render.getState());
        wrapper.play();
        wrapper.pauseByUser();
        assertEquals(PlaybackState.PAUSED_BY_USER, render.getState());
        wrapper.play();
        assertEquals(PlaybackState.PLAYING, render.getState());
    }

    @Test
    public void stoppedPlayerMustBePreparedAgainAndSeeksOnlyWhenStarted() {
        // A seek before preparation is ignored, so the position stays at 0.
        wrapper.seekTo(3000);
        assertEquals(0, wrapper.getCurrentPosition());
        wrapper.prepareAsync();
        idle();

        wrapper.stop();
        assertEquals(PlaybackState.STOPPED, render.getState());
        wrapper.play();
        assertFalse(players.get(0).isPlaying());
        wrapper.prepareAsync();
        idle();
        assertEquals(PlaybackState.PLAYING, render.getState());
        wrapper.seekTo(3000);
        // The seek completes asynchronously, so the position is read only after idling.
        idle();
        assertEquals(3000, wrapper.getCurrentPosition());
    }

    @Test
    public void endOfTheFileCompletesAndReleaseEndsThePlayer() {
        // The path overload does not loop, so the file can end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/storage/clip.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        wrapper = new MediaPlayerWrapper();
        wrapper.setRenderer(render);
        wrapper.setDataSource("/storage/clip.mp4");
        List<String> events = new ArrayList<>();
        wrapper.setPlaybackCallbacks(new MediaPlayerWrapper.PlaybackCallbacks() {
            @Override
            public void onCompleted() {
                events.add("completed");
            }

            @Override
            public void onFrameAvailable() {
            }

            @Override
            public void onPrepared() {
                events.add("prepared");
            }
        });
        wrapper.prepareAsync();
        idle();

        // Idling for 10001 ms moves past the 10000 ms duration, so the file ends and completion is
        // reported.
        idleFor(10001);
        assertEquals(PlaybackState.COMPLETE, render.getState());
        assertEquals(List.of("prepared", "completed"), events);
        wrapper.release();
        // END is the shadow's state after release, checked on the player that belongs to this
        // second wrapper.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }
}
