/*
 * Compress-quality button of the export choice dialog: sets outputQuality to 1, closes the choice
 * dialog and opens the export dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;
import com.obrotix.videoshow.videoslide.tool.Logger;

class ExportCompressQualityListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    ExportCompressQualityListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When isRapidSeekClick returns true the whole click is ignored, so nothing is saved,
        // logged or opened.
        if (!this.activity.isRapidSeekClick()) {
            // Stores 0 as the quality option, the same value the keep-quality button stores.
            AppPreferences.saveQualityOption(activity, 0);
            com.umeng.analytics.MobclickAgent.onEvent(this.activity, "OUTPUT_CLICK_COMPRESS_QUALITY");
            this.activity.outputQuality = 1;
            this.dialog.dismiss();

            Logger.debug("showExportDialog", "showExportDialog---66666");

            this.activity.showExportDialog();
        }
    }
}
