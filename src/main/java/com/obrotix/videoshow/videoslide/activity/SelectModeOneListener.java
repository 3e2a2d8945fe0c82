/*
 * Dialog choice that saves photo option 1, opens the duration dialog in mode 1 and closes the
 * current dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;

class SelectModeOneListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    SelectModeOneListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.savePhotoOption(activity, 1);
        // The next dialog is opened before this one is dismissed.
        this.activity.showDurationDialog(1);
        this.dialog.dismiss();
    }
}
