/*
 * Click handler that dismisses the dialog passed to its constructor; the clicked view itself is
 * ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    DismissClickListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
