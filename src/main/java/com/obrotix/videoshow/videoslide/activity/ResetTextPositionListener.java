/*
 * Dialog button handler that first dismisses the dialog. Unless FxConfig.enableTrace is set, it
 * then sets the selected text's change offsets to the activity's static view-change values and
 * saves the text on the current clip.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import hl.productor.fxlib.FxConfig;

class ResetTextPositionListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    ResetTextPositionListener(EditorActivity editorActivity, Dialog dialog) {
        this.activity = editorActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (this.activity.selectedText != null && !FxConfig.enableTrace) {
            this.activity.selectedText.change_y = EditorActivity.glViewHeightChange;
            this.activity.selectedText.change_x = EditorActivity.glViewWidthChange;
            this.activity.currentClip.updateText(this.activity.selectedText);
        }
    }
}
