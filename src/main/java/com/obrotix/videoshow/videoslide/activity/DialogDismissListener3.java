/*
 * Click handler that only closes the dialog it was built with; clicking it has no other effect on
 * the share activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener3 implements View.OnClickListener {

    final ShareActivity activity;

    private final Dialog dialog;

    DialogDismissListener3(ShareActivity shareMusicActivity, Dialog dialog2) {
        this.activity = shareMusicActivity;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
