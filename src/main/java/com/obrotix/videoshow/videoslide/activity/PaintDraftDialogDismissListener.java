package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the draft dialog. It only closes the dialog and leaves the drafts unchanged.
 */
class PaintDraftDialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    final PaintDraftActivity activity;

    PaintDraftDialogDismissListener(PaintDraftActivity paintDraftActivity, Dialog shownDialog) {
        activity = paintDraftActivity;
        dialog = shownDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
