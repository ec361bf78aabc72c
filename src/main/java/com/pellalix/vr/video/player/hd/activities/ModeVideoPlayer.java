/*
 * Plays one file in the platform VideoView, with a MediaController anchored to it. Playback pauses
 * when the screen leaves the foreground and resumes from the same position when it returns.
 */
package com.pellalix.vr.video.player.hd.activities;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pellalix.vr.video.player.hd.R;

/**
 * The flat video player (mode 1): the platform's VideoView with its media controls, playing the
 * "filePath" extra from the start.
 */
public class ModeVideoPlayer extends AppCompatActivity {
    private VideoView videoView;
    /**
     * The playback position in ms, saved in onPause. It is not put into saved state, so a
     * recreated screen starts again at 0.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_video_player);
        videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("filePath"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pausing so that onResume can seek back to it.
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
