// Stand-in for the panorama renderer, which is not rebuilt: a plain GLES 2 chain that draws the
// video frame on the surface, turned by the view's yaw.
package app.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.filter.BaseFilter;
import app.render.RenderContext;

/**
 * The output: draws the video texture over the whole viewport, shifted round by the view's yaw
 * (a 360° frame wraps at its edges).
 */
public class TextureRenderer extends BaseFilter {
    /**
     * Passes the quad's clip-space corners through and hands each texture coordinate on to the
     * fragment stage.
     */
    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() { gl_Position = aPosition; vTexCoord = aTexCoord; }\n";
    /**
     * Samples the external texture the media player fills. The x coordinate is shifted by uShift
     * and wrapped with fract, so the frame scrolls sideways and its right edge joins its left. The
     * SurfaceTexture matrix then maps the result onto the actual image.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform float uShift;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec2 st = vec2(fract(vTexCoord.x + uShift), vTexCoord.y);\n"
            + "  gl_FragColor = texture2D(uTexture, (uTexMatrix * vec4(st, 0.0, 1.0)).xy);\n"
            + "}\n";
    /**
     * Four vertices for a triangle strip covering the viewport. Each vertex is two position floats
     * followed by two texture-coordinate floats, which is why the stride below is 16 bytes.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private final RenderContext renderContext;
    /**
     * A direct buffer in native byte order, as glVertexAttribPointer needs for client-side arrays.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private int program;

    public TextureRenderer(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    @Override
    public void init() {
        // GL calls, so this must run on the thread whose context is current, before the first
        // draw.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
    }

    @Override
    public int draw(int texture) {
        // Id 0 is what a source without a picture hands on. Nothing is drawn, and 0 passes to the
        // next step.
        if (texture == 0) {
            return texture;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, textureMatrix, 0);
        // Converts yaw in degrees into a fraction of the frame's width. For example, 90° shifts by
        // 0.25, and 450° gives 1.25, which fract wraps to the same view as 90°.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uShift"), renderContext.getYaw() / 360f);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        // Texture coordinates start two floats into each vertex.
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        // The frame is drawn whichever way the chain set face culling.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        return texture;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
