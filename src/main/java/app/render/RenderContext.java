package app.render;

import android.content.Context;

import app.playback.PlaybackState;

/**
 * What the panorama player and its renderer share: the context, the playback state and how far
 * the view is turned (yaw, in degrees).
 */
public class RenderContext {
    private final Context context;
    private volatile PlaybackState state = PlaybackState.IDLE;
    private volatile float yaw;

    public RenderContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public PlaybackState getState() {
        return state;
    }

    public void setState(PlaybackState state) {
        this.state = state;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }
}
