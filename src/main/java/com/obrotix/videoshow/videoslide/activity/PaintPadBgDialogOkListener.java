/*
 * Handles the OK button of the background colour dialog: it closes the dialog, lays the
 * transparency pattern under the canvas and applies the picked colour.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

class PaintPadBgDialogOkListener implements View.OnClickListener {
    final PaintPadBgColorClickListener parent;
    private final Dialog dialog;
    PaintPadBgDialogOkListener(PaintPadBgColorClickListener parent, Dialog dialog) {
        this.parent = parent; this.dialog = dialog;
    }
    @Override public void onClick(View v) {
        dialog.dismiss();
        // The cast assumes the resource decodes to a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        Drawable drawable = parent.activity.getResources().getDrawable(R.drawable.paintpad_bg_transparent);
        // Scaled without filtering to a square that is screenWidth on each side, e.g. 1080 x 1080.
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), parent.activity.screenWidth, parent.activity.screenWidth, false);
        parent.activity.paintView.setBackgroundBitmap(bitmap);
        bitmap.recycle();
        // eraserColor holds whatever value the dialog's seek bar last wrote into it.
        parent.activity.paintView.setBackGroundColor(parent.activity.eraserColor);
    }
}
