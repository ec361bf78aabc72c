/*
 * Wraps an Android MediaPlayer and keeps the playback state in a shared RenderContext. That state
 * gates the pause, prepare, seek, play and stop calls: prepare runs only from IDLE or STOPPED,
 * play from PREPARED or either paused state, and seek while playing or paused. The wrapper
 * registers itself for all player events. When preparation finishes, the state moves to PREPARED
 * and playback starts at once; on completion it moves to COMPLETE. Decoded frames go into a
 * SurfaceTexture built on a GL texture id. setRenderer must be called before any method that reads
 * the state.
 */
package app.media;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import app.playback.PlaybackState;
import app.render.RenderContext;

import java.io.IOException;

public class MediaPlayerWrapper implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Called on every frame without a null check, so it must be set before frames arrive.
     */
    private VideoView.FrameListener frameListener;
    /**
     * Created eagerly and set to null by release. Only the two getters and seekTo check for a
     * released player.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private PlaybackCallbacks frameCallbacks;
    private RenderContext renderer;
    private SurfaceTexture surfaceTexture;
    private VideoSizeListener videoSizeListener;

    public interface PlaybackCallbacks {
        void onCompleted();

        void onFrameAvailable();

        void onPrepared();
    }

    interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * onError and onInfo both return false. After an error, MediaPlayer therefore calls
     * onCompletion, which moves the state to COMPLETE.
     */
    public MediaPlayerWrapper() {
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
    }

    /**
     * Latches the newest decoded frame into the GL texture and copies its 4x4 transform into fArr,
     * which must hold 16 floats. It must run on the GL thread that owns the texture, after
     * setSurfaceTexture and before release.
     */
    public void updateTexImage(float[] fArr) {
        this.surfaceTexture.updateTexImage();
        this.surfaceTexture.getTransformMatrix(fArr);
    }

    /**
     * Returns 0 once the player has been released.
     */
    public int getCurrentPosition() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public void setDataSource(String path) {
        try {
            this.mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            // A source that can't be opened ends the player as an error does, in COMPLETE, so
            // prepareAsync leaves it alone.
            e.printStackTrace();
            this.renderer.setState(PlaybackState.COMPLETE);
        }
    }

    /**
     * Pauses playback without counting as a user pause, so callers can tell a pause by the app
     * from one by the user.
     */
    public void pauseIfPlaying() {
        if (this.renderer.getState() == PlaybackState.PLAYING) {
            this.mediaPlayer.pause();
            this.renderer.setState(PlaybackState.PAUSED);
        }
    }

    /**
     * Both paused states can be resumed by play and stopped by stop.
     */
    public void pauseByUser() {
        if (this.renderer.getState() == PlaybackState.PLAYING) {
            this.mediaPlayer.pause();
            this.renderer.setState(PlaybackState.PAUSED_BY_USER);
        }
    }

    /**
     * Any other state is ignored, including COMPLETE after a failed source. The result arrives in
     * onPrepared, which starts playback right away.
     */
    public void prepareAsync() {
        if (this.renderer.getState() == PlaybackState.IDLE || this.renderer.getState() == PlaybackState.STOPPED) {
            this.mediaPlayer.prepareAsync();
        }
    }

    /**
     * The surface is detached and the texture freed before the player is stopped and released.
     * stop still reads the renderer state, so the renderer must still be set here.
     */
    public void release() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            if (this.surfaceTexture != null) {
                this.surfaceTexture.release();
                this.surfaceTexture = null;
            }
            stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * The position is in milliseconds. The call is ignored when the player is prepared but not
     * started, stopped, complete or released.
     */
    public void seekTo(int i) {
        PlaybackState state;
        if (this.mediaPlayer != null && ((state = this.renderer.getState()) == PlaybackState.PLAYING || state == PlaybackState.PAUSED || state == PlaybackState.PAUSED_BY_USER)) {
            this.mediaPlayer.seekTo(i);
        }
    }

    /**
     * Unlike the path overload, this also sets stream type 3 and enables looping, even when
     * opening the source failed. With looping on, playback restarts at the end instead of
     * completing.
     */
    public void setDataSource(Uri uri) {
        try {
            this.mediaPlayer.setDataSource(this.renderer.getContext(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            this.renderer.setState(PlaybackState.COMPLETE);
        }
        this.mediaPlayer.setAudioStreamType(3);
        this.mediaPlayer.setLooping(true);
    }

    public void setPlaybackCallbacks(PlaybackCallbacks playbackCallbacks) {
        this.frameCallbacks = playbackCallbacks;
    }

    public void setFrameListener(VideoView.FrameListener listener) {
        this.frameListener = listener;
    }

    public void setRenderer(RenderContext renderContext) {
        this.renderer = renderContext;
    }

    /**
     * The texture id must name a texture created on the current GL thread; VideoRenderer passes
     * its VideoFilter's texture from onSurfaceCreated. Frames then reach onFrameAvailable.
     */
    public void setSurfaceTexture(int i) {
        this.surfaceTexture = new SurfaceTexture(i);
        this.surfaceTexture.setOnFrameAvailableListener(this);
        Surface surface = new Surface(this.surfaceTexture);
        this.mediaPlayer.setSurface(surface);
        surface.release();
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The state is set before the callback runs, so the callback already sees COMPLETE.
        this.renderer.setState(PlaybackState.COMPLETE);
        PlaybackCallbacks playbackCallbacks = this.frameCallbacks;
        if (playbackCallbacks != null) {
            playbackCallbacks.onCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The SurfaceTexture can deliver this callback on a thread other than the GL thread. The
        // listeners here only receive a signal and do not get the frame itself.
        this.frameListener.onFrameAvailable();
        PlaybackCallbacks playbackCallbacks = this.frameCallbacks;
        if (playbackCallbacks != null) {
            playbackCallbacks.onFrameAvailable();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // PREPARED must be set before play runs, because play's gate accepts it and moves on to
        // PLAYING.
        this.renderer.setState(PlaybackState.PREPARED);
        PlaybackCallbacks playbackCallbacks = this.frameCallbacks;
        if (playbackCallbacks != null) {
            playbackCallbacks.onPrepared();
        }
        play();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        VideoSizeListener videoSizeListener = this.videoSizeListener;
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(width, height);
        }
    }

    public void play() {
        PlaybackState state = this.renderer.getState();
        // STOPPED is not accepted; playing again after stop needs prepareAsync first.
        if (state == PlaybackState.PREPARED || state == PlaybackState.PAUSED || state == PlaybackState.PAUSED_BY_USER) {
            this.mediaPlayer.start();
            this.renderer.setState(PlaybackState.PLAYING);
        }
    }

    public void stop() {
        PlaybackState state = this.renderer.getState();
        // After a stop, the state is STOPPED, which lets prepareAsync run again.
        if (state == PlaybackState.PLAYING || state == PlaybackState.PREPARED || state == PlaybackState.PAUSED || state == PlaybackState.PAUSED_BY_USER) {
            this.mediaPlayer.stop();
            this.renderer.setState(PlaybackState.STOPPED);
        }
    }
}
