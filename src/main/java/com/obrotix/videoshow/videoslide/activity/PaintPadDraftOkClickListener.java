/*
 * Handles the OK button of the exit dialog, which saves the current drawing as a draft when there
 * is anything to save.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

/* Dialog "Ok" button: save draft on exit. */
class PaintPadDraftOkClickListener implements View.OnClickListener {
    final PaintPadExitClickListener parent;
    private final Dialog dialog;
    PaintPadDraftOkClickListener(PaintPadExitClickListener parent, Dialog dialog) {
        this.parent = parent; this.dialog = dialog;
    }
    @Override public void onClick(View arg0) {
        dialog.dismiss();
        // With no undo history, no redo history and no loaded draft, the pad has no changes, so
        // only a notice is shown and nothing is saved.
        if (!parent.activity.paintView.canUndo() && !parent.activity.paintView.canRedo() && !parent.activity.draftLoaded) {
            ToastUtil.show(parent.activity.getResources().getString(R.string.paintpad_no_operation), -1, 1);
        } else {
            ToastUtil.show(parent.activity.getResources().getString(R.string.paintdraft_saving), -1, 0);
            // The saving toast is shown first, and then saveDraft is called with 2.
            parent.activity.saveDraft(2);
        }
    }
}
