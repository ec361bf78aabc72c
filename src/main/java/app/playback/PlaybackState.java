package app.playback;

/**
 * The panorama player's state, which MediaPlayerWrapper keeps in step with its MediaPlayer.
 */
public enum PlaybackState {
    IDLE,
    PREPARED,
    PLAYING,
    PAUSED,
    PAUSED_BY_USER,
    STOPPED,
    COMPLETE
}
