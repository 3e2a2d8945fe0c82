/*
 * Dialog button that stores the "evaluate" preference as true and then closes the dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class EvaluatePreferenceListener implements View.OnClickListener {

    final ShareActivity activity;

    private final SharedPreferences preferences;

    private final Dialog dialog;

    EvaluatePreferenceListener(ShareActivity shareActivity, SharedPreferences sharedPreferences, Dialog dialog) {
        this.activity = shareActivity;
        this.preferences = sharedPreferences;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        // commit() writes synchronously before the dismiss; RateAppListener2 writes the same key,
        // so both buttons leave the same stored flag.
        this.preferences.edit().putBoolean("evaluate", true).commit();
        this.dialog.dismiss();
    }
}
