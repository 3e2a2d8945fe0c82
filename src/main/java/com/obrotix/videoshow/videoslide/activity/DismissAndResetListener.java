/*
 * Button click handler that first dismisses the dialog it was built with, then asks the editor to
 * select the text at the current playhead position.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

class DismissAndResetListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    DismissAndResetListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        activity.selectTextAtPlayhead();
    }
}
