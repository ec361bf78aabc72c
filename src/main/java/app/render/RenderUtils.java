// Stand-in for the panorama renderer, which is not rebuilt: a plain GLES 2 chain that draws the
// video frame on the surface, turned by the view's yaw.
package app.render;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The step after a requested frame. This stand-in only waits for the frame to finish drawing.
 */
public final class RenderUtils {
    private RenderUtils() {
    }

    public static void apply(int width, int height, Context context) {
        GLES20.glFinish();
    }
}
