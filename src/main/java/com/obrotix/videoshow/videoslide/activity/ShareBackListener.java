/*
 * Back button that passes the click to the share activity's onBackPressed, so it acts like the
 * system back key.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ShareBackListener implements View.OnClickListener {

    final ShareActivity activity;

    ShareBackListener(ShareActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
