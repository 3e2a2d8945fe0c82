/*
 * Handles the capture button of the screenshot screen; each click starts the activity's background
 * snapshot task.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ScreenshotControlListener implements View.OnClickListener {

    final ScreenshotActivity activity;

    ScreenshotControlListener(ScreenshotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startBackgroundTask();
    }
}
