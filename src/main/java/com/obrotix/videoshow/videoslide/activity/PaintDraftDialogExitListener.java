package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button of the draft dialog. It closes the dialog first and then deletes the selected
 * drafts.
 */
class PaintDraftDialogExitListener implements View.OnClickListener {
    private final Dialog dialog;
    final PaintDraftActivity activity;

    PaintDraftDialogExitListener(PaintDraftActivity paintDraftActivity, Dialog shownDialog) {
        activity = paintDraftActivity;
        dialog = shownDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.deleteSelected();
    }
}
