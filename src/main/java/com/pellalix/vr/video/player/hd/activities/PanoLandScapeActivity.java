/*
 * Full-screen, landscape-locked activity that plays the file whose path arrives in the "filePath"
 * intent extra as a panorama on a GLSurfaceView. setupPlayer builds the PanoramaPlayer with stereo
 * and gyro turned off, so the view direction changes only through touch events forwarded from the
 * surface. The activity's pause, resume and destroy callbacks are passed on to that player, which
 * setupPlayer must have created during onCreate.
 */
package com.pellalix.vr.video.player.hd.activities;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pellalix.vr.video.player.hd.R;

import panorama.PanoramaPlayer;

public class PanoLandScapeActivity extends AppCompatActivity
{
    private PanoramaPlayer panoramaPlayer;

    private void setupPlayer()
    {
        String filePath = getIntent().getStringExtra("filePath");

        GLSurfaceView glSurfaceView = findViewById(R.id.vr_pano_surface);

        panoramaPlayer = PanoramaPlayer.with(this).setFilePath(filePath).setSurfaceView(glSurfaceView).setStereoEnabled(false).setGyroEnabled(false)
                .prepare().build();

        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return panoramaPlayer.handleTouchEvent(event);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation
                (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getSupportActionBar().hide();

        setContentView(R.layout.pano_player);

        // setupPlayer must run after setContentView because it looks up R.id.vr_pano_surface in
        // the inflated layout; called earlier, findViewById would return null.
        setupPlayer();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // The flag is OR-ed into the existing flags so the fullscreen flag set above is kept.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(layoutParams);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        panoramaPlayer.release();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        panoramaPlayer.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        panoramaPlayer.onResume();
    }
}
