/*
 * Second back button handler that also calls the share activity's onBackPressed, so it acts like
 * the system back key.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ShareBackListenerAlt implements View.OnClickListener {

    final ShareActivity activity;

    ShareBackListenerAlt(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
