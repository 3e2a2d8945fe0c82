/*
 * Click handler that only closes the dialog it was given; the share activity is left as it was.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

class DismissOnlyListener implements View.OnClickListener {

    final ShareActivity activity;

    private final Dialog dialog;

    DismissOnlyListener(ShareActivity shareMusicActivity, Dialog dialog2) {
        this.activity = shareMusicActivity;
        this.dialog = dialog2;
    }


    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
