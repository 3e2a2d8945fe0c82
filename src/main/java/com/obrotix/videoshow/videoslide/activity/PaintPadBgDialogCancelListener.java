package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the color dialog and leaves the background colour as it was.
 */
class PaintPadBgDialogCancelListener implements View.OnClickListener {
    final PaintPadBgColorClickListener parent;
    private final Dialog dialog;
    PaintPadBgDialogCancelListener(PaintPadBgColorClickListener parent, Dialog dialog) {
        this.parent = parent; this.dialog = dialog;
    }
    @Override public void onClick(View v) {
        dialog.dismiss();
        // The slider already wrote its colour into eraserColor; Cancel puts back the one in use.
        parent.activity.eraserColor = parent.activity.paintView.getBackGroundColor();
    }
}
