/*
 * The Builder collects the file, surface and flags. build then wires one RenderContext that the
 * media player wrapper and the renderer share, sets the surface to OpenGL ES 2 with render on
 * demand, and optionally starts preparing. Decoded frames and touch drags both request a render,
 * so the surface redraws only then. The yaw lives in the RenderContext, and the owning screen must
 * forward pause, resume and release.
 */
package panorama;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.io.File;

import app.media.MediaPlayerWrapper;
import app.media.VideoRenderer;
import app.render.RenderContext;

/**
 * Plays a panorama video file on a GLSurfaceView: MediaPlayerWrapper decodes into the renderer's
 * video texture, VideoRenderer draws it, and a horizontal drag turns the view.
 */
public class PanoramaPlayer {
    /** Degrees the view turns for a drag across the whole surface. */
    private static final float DEGREES_PER_WIDTH = 180f;

    private final RenderContext renderContext;
    private final MediaPlayerWrapper mediaPlayer;
    private final VideoRenderer renderer;
    private final GLSurfaceView surfaceView;
    private float lastX;

    private PanoramaPlayer(Builder builder) {
        surfaceView = builder.surfaceView;
        renderContext = new RenderContext(builder.context);
        mediaPlayer = new MediaPlayerWrapper();
        mediaPlayer.setRenderer(renderContext);
        // A null path leaves the media player without a data source, while the renderer still
        // receives that null path.
        if (builder.filePath != null) {
            mediaPlayer.setDataSource(Uri.fromFile(new File(builder.filePath)));
        }
        // Because the render mode below is RENDERMODE_WHEN_DIRTY, this listener is what brings
        // each decoded frame to the screen.
        mediaPlayer.setFrameListener(surfaceView::requestRender);
        renderer = VideoRenderer.create()
                .setRenderer(renderContext)
                .setMediaPlayerWrapper(mediaPlayer)
                .setPath(builder.filePath)
                .setMode(builder.stereoEnabled ? 2 : 1)
                .setUseSizeFilter(!builder.stereoEnabled)
                .build();
        // GLSurfaceView requires the client version to be set before setRenderer, and
        // setRenderMode only after it.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        if (builder.prepare) {
            mediaPlayer.prepareAsync();
        }
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** A horizontal drag turns the view; the touch is consumed. */
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The width is floored at 1 so that a surface not yet laid out does not divide by
                // zero.
                float width = Math.max(1, surfaceView.getWidth());
                // A drag to the right lowers the yaw. For example, on a 1000 px surface a 250 px
                // drag turns 250/1000*180 = 45 degrees, so a yaw of 10 becomes -35.
                float yaw = renderContext.getYaw() - (event.getX() - lastX) / width * DEGREES_PER_WIDTH;
                // Java's % keeps the sign, so adding 360 and applying % again maps any value into
                // [0, 360): -35 gives 325, and 370 gives 10.
                renderContext.setYaw(((yaw % 360) + 360) % 360);
                lastX = event.getX();
                surfaceView.requestRender();
                return true;
            default:
                return true;
        }
    }

    public void onPause() {
        // Media pauses before the GL thread, and onResume restarts the GL thread before playback
        // resumes.
        mediaPlayer.pauseIfPlaying();
        surfaceView.onPause();
    }

    public void onResume() {
        surfaceView.onResume();
        mediaPlayer.play();
    }

    public void release() {
        mediaPlayer.release();
        // The renderer's resources belong to the GL thread's context, so they are freed on that
        // thread through queueEvent.
        surfaceView.queueEvent(renderer::release);
    }

    public static class Builder {
        private final Context context;
        private String filePath;
        private GLSurfaceView surfaceView;
        private boolean stereoEnabled;
        private boolean prepare;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setSurfaceView(GLSurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder setStereoEnabled(boolean stereoEnabled) {
            this.stereoEnabled = stereoEnabled;
            return this;
        }

        /** The gyroscope is not read by this player: only touch turns the view. */
        public Builder setGyroEnabled(boolean gyroEnabled) {
            return this;
        }

        /** Starts preparing the file when the player is built; playback starts once prepared. */
        public Builder prepare() {
            prepare = true;
            return this;
        }

        public PanoramaPlayer build() {
            return new PanoramaPlayer(this);
        }
    }
}
