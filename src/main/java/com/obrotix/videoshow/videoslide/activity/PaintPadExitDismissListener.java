package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the exit dialog and leaves the pad open.
 */
class PaintPadExitDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    final PaintPadActivity activity;

    PaintPadExitDismissListener(PaintPadActivity paintPadActivity, Dialog shownDialog) {
        activity = paintPadActivity;
        dialog = shownDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
