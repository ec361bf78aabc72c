package app.media;

/**
 * The panorama video surface's callbacks.
 */
public final class VideoView {
    private VideoView() {
    }

    /** A new video frame is ready to draw. */
    public interface FrameListener {
        void onFrameAvailable();
    }
}
