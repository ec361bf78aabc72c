// Stand-in for the panorama renderer, which is not rebuilt: a plain GLES 2 chain that draws the
// video frame on the surface, turned by the view's yaw.
package app.filter;

import android.opengl.GLES20;

import app.render.RenderContext;

/**
 * The output that keeps the video's proportions: the frame is drawn into the largest area of the
 * surface with the video's aspect ratio, centred.
 */
public class SizeFilter extends BaseFilter {
    private final BaseFilter output;
    private int surfaceWidth;
    private int surfaceHeight;
    private volatile int videoWidth;
    private volatile int videoHeight;

    public SizeFilter(RenderContext renderContext, int mode) {
        output = new app.texture.TextureRenderer(renderContext);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void init() {
        output.init();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public int draw(int texture) {
        if (videoWidth > 0 && videoHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            float scale = Math.min((float) surfaceWidth / videoWidth, (float) surfaceHeight / videoHeight);
            int width = Math.round(videoWidth * scale);
            int height = Math.round(videoHeight * scale);
            GLES20.glViewport((surfaceWidth - width) / 2, (surfaceHeight - height) / 2, width, height);
        }
        output.textureMatrix = textureMatrix;
        int drawn = output.draw(texture);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        return drawn;
    }
}
