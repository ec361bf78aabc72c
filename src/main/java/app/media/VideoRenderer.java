package app.media;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.filter.BaseFilter;
import app.filter.EffectFilter;
import app.filter.FilterGroup;
import app.filter.ImageFilter;
import app.filter.SizeFilter;
import app.filter.VideoFilter;
import app.render.RenderContext;
import app.render.RenderUtils;
import app.texture.TextureRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer that draws either video frames or a still image through a chain of filters. The
 * chained setters store settings, and build() assembles the chain from them. build must therefore
 * run after the setters and before the GL surface is created. After that, the GL callbacks drive
 * it: onSurfaceCreated initializes the chain and, for video, attaches the player to the source's
 * texture. onSurfaceChanged sets the viewport and the chain size, and onDrawFrame latches the
 * newest video frame and draws the chain.
 */
public class VideoRenderer implements GLSurfaceView.Renderer {
    private boolean external;
    private int height;
    private MediaPlayerWrapper mediaPlayerWrapper;
    private String path;
    private RenderContext renderer;
    private SizeFilter sizeFilter;
    private BaseFilter source;
    private TextureRenderer textureRenderer;
    private int width;
    private FilterGroup mainChain;
    private FilterGroup secondaryChain;
    /**
     * Read only in build: 2 puts the secondary chain right after the source, 3 puts it at the end,
     * and 1 leaves it without an EffectFilter.
     */
    private int mode;
    /**
     * Set by requestUpdate and cleared in onDrawFrame after one RenderUtils.apply call.
     */
    private boolean needsUpdate;
    private boolean useSizeFilter;

    private VideoRenderer() {
    }

    public static VideoRenderer create() {
        return new VideoRenderer();
    }

    public TextureRenderer getTextureRenderer() {
        return this.textureRenderer;
    }

    public VideoRenderer setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public VideoRenderer setMediaPlayerWrapper(MediaPlayerWrapper mediaPlayerWrapper) {
        this.mediaPlayerWrapper = mediaPlayerWrapper;
        return this;
    }

    public VideoRenderer setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public VideoRenderer setPath(String path) {
        this.path = path;
        return this;
    }

    public VideoRenderer setRenderer(RenderContext renderContext) {
        this.renderer = renderContext;
        return this;
    }

    public VideoRenderer setUseSizeFilter(boolean useSizeFilter) {
        this.useSizeFilter = useSizeFilter;
        return this;
    }

    /**
     * The order is: source, then the secondary chain if mode is 2, then the texture renderer or
     * size filter, then the secondary chain if mode is 3. For example, mode 3 with the size filter
     * gives source, sizeFilter, EffectFilter. For mode 1 the secondary chain stays empty and is
     * not added. For other modes it gets an EffectFilter but is not placed in the main chain.
     */
    public VideoRenderer build() {
        this.needsUpdate = false;
        this.mainChain = new FilterGroup();
        this.secondaryChain = new FilterGroup();
        if (!this.external) {
            this.source = new VideoFilter(this.renderer.getContext());
        } else {
            // In external mode the source is a still image loaded from path, and no player is used
            // during drawing.
            this.source = new ImageFilter(this.renderer.getContext(), this.path, 1);
        }
        this.mainChain.add(this.source);
        if (this.mode == 2) {
            this.mainChain.add(this.secondaryChain);
        }
        this.textureRenderer = new TextureRenderer(this.renderer);
        if (!this.useSizeFilter) {
            this.mainChain.add(this.textureRenderer);
        } else {
            this.sizeFilter = new SizeFilter(this.renderer, 3);
            MediaPlayerWrapper mediaPlayerWrapper = this.mediaPlayerWrapper;
            // Video size updates reach the size filter only if the wrapper was set before build.
            if (mediaPlayerWrapper != null) {
                mediaPlayerWrapper.setVideoSizeListener(new MediaPlayerWrapper.VideoSizeListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height) {
                        VideoRenderer.this.sizeFilter.setVideoSize(width, height);
                    }
                });
            }
            this.mainChain.add(this.sizeFilter);
        }
        if (this.mode == 3) {
            this.mainChain.add(this.secondaryChain);
        }
        if (this.mode != 1) {
            this.secondaryChain.add(new EffectFilter(this.renderer.getContext()));
        }
        return this;
    }

    // The next drawn frame is handed to RenderUtils once.
    public void requestUpdate() {
        this.needsUpdate = true;
    }

    public void release() {
        // Only the secondary chain is released; the source and output filters are not.
        FilterGroup group = this.secondaryChain;
        if (group != null) {
            group.release(this.renderer.getContext());
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Clockwise triangles count as front faces and back faces are culled during the chain
        // draw. Culling is turned off again at the end so it does not affect later GL work.
        GLES20.glFrontFace(GLES20.GL_CW);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        if (!this.external) {
            // Only the video path needs a wrapper here. The frame's transform is written into the
            // filter's matrix before the chain draws with it.
            VideoFilter videoFilter = (VideoFilter) this.source;
            this.mediaPlayerWrapper.updateTexImage(videoFilter.getTransformMatrix());
        }
        this.mainChain.draw(0);
        if (this.needsUpdate) {
            // Uses the latest surface size from onSurfaceChanged. The flag is cleared afterwards,
            // so one request leads to exactly one apply call.
            RenderUtils.apply(this.width, this.height, this.renderer.getContext());
            this.needsUpdate = false;
        }
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Stored for RenderUtils.apply in onDrawFrame.
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        this.mainChain.onSizeChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        // Runs on the GL thread, so the SurfaceTexture created next belongs to the context that
        // onDrawFrame later uses to update it.
        this.mainChain.init();
        if (!this.external) {
            VideoFilter videoFilter = (VideoFilter) this.source;
            this.mediaPlayerWrapper.setSurfaceTexture(videoFilter.getTexture().getTextureId());
        }
    }
}
