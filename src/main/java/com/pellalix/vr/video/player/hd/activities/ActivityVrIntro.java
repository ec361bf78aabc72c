/*
 * Steps through the intro pages with one button. The button advances the pager, and on the last
 * page it records the intro as seen and returns RESULT_OK to the caller. Its label follows the
 * selected page, whether that page was reached by tapping or by swiping.
 */
package com.pellalix.vr.video.player.hd.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import com.pellalix.vr.video.player.hd.R;
import com.pellalix.vr.video.player.hd.util.PreferenceStore;

import app.adapter.IntroPagerAdapter;
import base.BaseActivity;

/**
 * The intro, shown once after the first language choice: three pages, then back to the start
 * screen (which asked for it under request code 101) with the intro marked as seen.
 */
public class ActivityVrIntro extends BaseActivity {
    private ViewPager2 pager;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_intro);
        pager = findViewById(R.id.intro_pager);
        next = findViewById(R.id.intro_next);
        IntroPagerAdapter adapter = new IntroPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // On the last page (position 2 of 3 items, for example) the label reads
                // get_started; every earlier page reads next.
                next.setText(position == adapter.getItemCount() - 1 ? R.string.get_started : R.string.next);
            }
        });
        next.setOnClickListener(v -> {
            if (pager.getCurrentItem() < adapter.getItemCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                finishIntro();
            }
        });
    }

    private void finishIntro() {
        // The flag is stored before the result is set and the screen closes, so it is already
        // saved when the caller gets RESULT_OK.
        new PreferenceStore(this).putBoolean("key_intro_on_launch", true);
        setResult(RESULT_OK);
        finish();
    }
}
