/*
 * Closes the given dialog when the view it is attached to is clicked, and holds no other state.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.Dialog;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final Dialog dialog;

    CloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
