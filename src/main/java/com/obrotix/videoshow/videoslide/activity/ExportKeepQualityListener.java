/*
 * Keep-quality button of the export choice dialog: sets outputQuality to 2, closes the choice
 * dialog and opens the export dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.Logger;

class ExportKeepQualityListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    ExportKeepQualityListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A true result from isRapidSeekClick skips the whole click, so nothing is saved, logged
        // or opened.
        if (!this.activity.isRapidSeekClick()) {
            AppPreferences.saveQualityOption(activity, 0);
            com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_CLICK_KEEP_QUALITY");
            // 2 here against 1 for compress; the value is set before showExportDialog runs.
            this.activity.outputQuality = 2;
            this.dialog.dismiss();

            Logger.debug("showExportDialog", "showExportDialog---88888");

            this.activity.showExportDialog();
        }
    }
}
