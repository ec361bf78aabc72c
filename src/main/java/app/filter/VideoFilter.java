// Stand-in for the panorama renderer, which is not rebuilt: a plain GLES 2 chain that draws the
// video frame on the surface, turned by the view's yaw.
package app.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * The video source: the external texture the media player draws into, and the texture matrix the
 * player's SurfaceTexture gives each frame.
 */
public class VideoFilter extends BaseFilter {
    private final Texture texture = new Texture();

    public VideoFilter(Context context) {
    }

    @Override
    public void init() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        texture.id = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.id);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Filled by the SurfaceTexture before each frame. */
    public float[] getTransformMatrix() {
        return textureMatrix;
    }

    public Texture getTexture() {
        return texture;
    }

    @Override
    public int draw(int input) {
        return texture.id;
    }

    public static final class Texture {
        private int id;

        public int getTextureId() {
            return id;
        }
    }
}
