// Stand-in for the panorama renderer, which is not rebuilt: a plain GLES 2 chain that draws the
// video frame on the surface, turned by the view's yaw.
package app.filter;

import android.content.Context;
import android.opengl.Matrix;

/**
 * One step of the frame: it reads a texture and hands a texture, with its texture matrix, to the
 * next step. The base passes both on unchanged.
 */
public abstract class BaseFilter {
    protected float[] textureMatrix = identity();

    public void init() {
    }

    public void onSizeChanged(int width, int height) {
    }

    /** Returns the texture the next step reads. */
    public int draw(int texture) {
        return texture;
    }

    public void release(Context context) {
    }

    static float[] identity() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }
}
