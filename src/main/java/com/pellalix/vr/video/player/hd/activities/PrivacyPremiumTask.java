/*
 * A TimerTask that adds the premium fragment, created with true, under premiumTag on the start
 * activity; launchPremiumScreen schedules it 120 ms after the privacy step reports status 0.
 */
package com.pellalix.vr.video.player.hd.activities;

import app.media.picker.PremiumFragment;

import android.util.Log;

import com.pellalix.vr.video.player.hd.util.AppConstants;

import java.util.TimerTask;

class PrivacyPremiumTask extends TimerTask {
    final VRPlayerStartActivity activity;

    PrivacyPremiumTask(VRPlayerStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i(VRPlayerStartActivity.getTag(), "-> Launching premium screen after privacy policy");
        activity.addFragment(PremiumFragment.createInstance(true), AppConstants.premiumTag);
        return;
    }
}
