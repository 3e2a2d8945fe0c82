/*
 * Click handler for the dialog's do-not-show-again button. It stores removeWaterMark_tipnologer as
 * true, closes the dialog, and when built with exitOnClose it clears the running flag and ends the
 * process.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;

/**
 * 去水印提示框的"不再提示"按钮
 */
class WatermarkNologerListener implements View.OnClickListener {
    final MainActivity2 mainActivity;
    private final SharedPreferences preferences;
    private final Dialog dialog;
    private final boolean exitOnClose;

    WatermarkNologerListener(MainActivity2 mainActivity, SharedPreferences preferences,
                                    Dialog dialog, boolean exitOnClose) {
        this.mainActivity = mainActivity;
        this.preferences = preferences;
        this.dialog = dialog;
        this.exitOnClose = exitOnClose;
    }

    @Override
    public void onClick(View arg0) {
        // commit rather than apply, so the choice reaches disk before System.exit below can end
        // the process.
        preferences.edit().putBoolean("removeWaterMark_tipnologer", true).commit();
        dialog.dismiss();
        if (exitOnClose) {
            // The running flag is written before exit because the process ends without running the
            // normal lifecycle callbacks.
            AppPreferences.setAppRunningFlag(mainActivity.appContext, "false");
            System.exit(0);
        }
    }
}
