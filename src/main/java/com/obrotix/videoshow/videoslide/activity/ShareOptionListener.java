/*
 * Click handler that calls the share activity's onQqzoneShareClick and passes the activity itself
 * as the argument.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ShareOptionListener implements View.OnClickListener {

    final ShareActivity activity;

    ShareOptionListener(ShareActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        this.activity.onQqzoneShareClick(this.activity);
    }
}
