/*
 * Dialog confirm button that closes the dialog first and then calls shareToFacebook on the share
 * activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

class ShareDialogConfirmListener implements View.OnClickListener {

    final ShareActivity activity;
    private final Dialog dialog;

    ShareDialogConfirmListener(ShareActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.shareToFacebook();
    }
}
