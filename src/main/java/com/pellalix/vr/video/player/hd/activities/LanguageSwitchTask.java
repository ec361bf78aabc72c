/*
 * Runs on its own Timer thread 120 ms after onProceed receives a language picked on the start
 * screen. When the picked language already equals the activity's current locale language and at
 * least one of the intro and first-launch flags is false, it starts ActivityVrIntro with request
 * code 101, which onActivityResult answers with the privacy terms fragment. In every case it then
 * passes the language on to applyLanguage.
 */
package com.pellalix.vr.video.player.hd.activities;

import android.content.Intent;
import android.util.Log;

import androidx.activity.ComponentActivity;

import com.safedk.android.utils.Logger;

import java.util.TimerTask;

class LanguageSwitchTask extends TimerTask {

    final VRPlayerStartActivity activity;
    final String language;

    LanguageSwitchTask(VRPlayerStartActivity activity, String language) {
        this.activity = activity;
        this.language = language;
    }

    @Override
    public void run() {
        Log.i(VRPlayerStartActivity.getTag(), "->Languages" + this.activity.getCurrentLocale().getLanguage() + "<-->" + language);
        // Worked case: current language en, picked en, key_intro_on_launch true and
        // key_first_launch false still starts the intro, because only one of the two flags has to
        // be false; picking fr while the locale is en never does.
        if (this.activity.getCurrentLocale().getLanguage().equals(language)
                && (!VRPlayerStartActivity.getPreferences(activity).getBoolean("key_intro_on_launch")
                || !VRPlayerStartActivity.getPreferences(activity).getBoolean("key_first_launch"))) {
            Log.i(VRPlayerStartActivity.getTag(), "->Intro on launch language->false");
            Intent intent = new Intent(this.activity, ActivityVrIntro.class);
            safedkStartActivityForResult(this.activity, intent, 101);
        }
        this.activity.applyLanguage(language);

    }

    public static void safedkStartActivityForResult(ComponentActivity componentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }

        componentActivity.startActivityForResult(intent, requestCode);
    }
}
