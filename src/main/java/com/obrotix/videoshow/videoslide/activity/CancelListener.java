/*
 * When a dialog is cancelled instead of confirmed, returns the editor to selecting the text at the
 * playhead.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final EditorActivity activity;

    CancelListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.selectTextAtPlayhead();
    }
}
