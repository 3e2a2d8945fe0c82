package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog without any other action.
 */
class PaintPadDialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    final PaintPadActivity activity;

    PaintPadDialogDismissListener(PaintPadActivity paintPadActivity, Dialog shownDialog) {
        activity = paintPadActivity;
        dialog = shownDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
