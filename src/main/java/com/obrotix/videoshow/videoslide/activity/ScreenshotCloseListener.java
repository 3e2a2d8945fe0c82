/*
 * Handles the close button of the screenshot screen; each click finishes the activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ScreenshotCloseListener implements View.OnClickListener {

    final ScreenshotActivity activity;

    ScreenshotCloseListener(ScreenshotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
