/*
 * Button click handler that dismisses the dialog passed to its constructor and makes no other
 * change to the editor.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;

    DismissListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
