/*
 * Closes the dialog it was built with when the view is clicked, and does nothing else.
 */
package com.obrotix.videoshow.videoslide.export;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();

    }
}
