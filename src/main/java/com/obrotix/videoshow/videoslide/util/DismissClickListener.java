/*
 * Click listener that dismisses its dialog whatever view was clicked; PopupHelper uses it for the
 * changelog dialog's OK button.
 */
package com.obrotix.videoshow.videoslide.util;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
    }
}
