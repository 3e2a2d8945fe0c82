/*
 * Cancels the about dialog it was built with when the bound view is clicked.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener{
    final AboutDialog dialog;
    CancelDialogClickListener(AboutDialog dialog){
        this.dialog=dialog;
    }
    public void onClick(View view) {
        dialog.cancel();
    }

}
