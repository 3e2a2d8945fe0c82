/*
 * Cancel button handler for the delete-confirmation dialog that DeleteFileClickListener builds: it
 * only closes the dialog, so the video file and the share activity stay as they were.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

class CancelDeleteListener implements View.OnClickListener {

    final DeleteFileClickListener owner;
    private final Dialog dialog;

    CancelDeleteListener(DeleteFileClickListener deleteFileClickListener, Dialog dialog2) {
        this.owner = deleteFileClickListener;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
