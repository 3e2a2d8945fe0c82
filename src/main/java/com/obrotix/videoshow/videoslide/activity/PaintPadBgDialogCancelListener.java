package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the color dialog and changes nothing else.
 */
class PaintPadBgDialogCancelListener implements View.OnClickListener {
    final PaintPadBgColorClickListener parent;
    private final Dialog dialog;
    PaintPadBgDialogCancelListener(PaintPadBgColorClickListener parent, Dialog dialog) {
        this.parent = parent; this.dialog = dialog;
    }
    @Override public void onClick(View v) { dialog.dismiss(); }
}
