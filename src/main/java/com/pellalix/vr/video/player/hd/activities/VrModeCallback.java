/*
 * Answers the storage-permission request from the VR button: a permanent denial opens the settings
 * dialog, a plain denial shows the rationale toast, and a grant subscribes a new VrModeObserver to
 * the activity's folder loader.
 */
package com.pellalix.vr.video.player.hd.activities;

import android.widget.Toast;

import com.pellalix.vr.video.player.hd.R;

import dialogs.PermissionSettingsDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import permissions.PermissionCallback;

class VrModeCallback implements PermissionCallback {

    final VRPlayerStartActivity activity;

    VrModeCallback(VRPlayerStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermanentlyDenied() {
        PermissionSettingsDialog.Companion.newInstance().showDialog(activity.getSupportFragmentManager());
    }

    @Override
    public void onDenied() {
        Toast.makeText(activity, activity.getResources().getString(R.string.permission_rationale), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGranted() {
        // Each grant subscribes again, so the folder query reruns on the io scheduler and the
        // result comes back on the main thread.
        VRPlayerStartActivity.getMediaLoader(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VrModeObserver(this));
    }


}
