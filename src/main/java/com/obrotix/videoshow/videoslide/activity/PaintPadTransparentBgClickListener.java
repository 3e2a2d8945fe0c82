/*
 * Handles the Cancel button of the exit dialog: it discards the drawing and starts over on a
 * transparent background.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

/* Dialog click: chose transparent background. */
class PaintPadTransparentBgClickListener implements View.OnClickListener {
    final PaintPadExitClickListener parent;
    private final Dialog dialog;
    PaintPadTransparentBgClickListener(PaintPadExitClickListener parent, Dialog dialog) {
        this.parent = parent; this.dialog = dialog;
    }
    @Override public void onClick(View arg0) {
        dialog.dismiss();
        // The literal "transparent" is stored as the background path in place of a file path.
        parent.activity.bgPath = "transparent";
        parent.activity.paintView.clear(true);
        // History is reset after the canvas is cleared, and the undo and redo buttons are
        // refreshed only after that so they reflect the empty history.
        parent.activity.paintView.resetHistory();
        parent.activity.updateUndoRedoButtons();
        // The solid view colour is set first; then the transparency pattern, scaled to a square of
        // screenWidth, becomes the background bitmap.
        parent.activity.paintView.setBackGroundColor(parent.activity.getResources().getColor(R.color.paintpad_view_bg));
        Drawable drawable = parent.activity.getResources().getDrawable(R.drawable.paintpad_bg_transparent);
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), parent.activity.screenWidth, parent.activity.screenWidth, false);
        parent.activity.paintView.setBackgroundBitmap(bitmap);
    }
}
