/*
 * Receives the snapshot result that the background task posts to it.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.TimeUtil;

class ScreenshotSaveHandler extends Handler {

    final ScreenshotActivity activity;

    ScreenshotSaveHandler(ScreenshotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // The what field carries the code returned by the snapshot run; only 0 is handled, so any
        // other code shows nothing.
        if (msg.what == 0) {
            Logger.debug("DoSnapshotNew", "shotGapTime 3 --- " + TimeUtil.elapsedMillis());
            // Logs the time since the last mark and then restarts the timer.
            TimeUtil.markStart();
            // sourceUri is the output path that the task set before running, and it is appended to
            // the saved message.
            if (this.activity.sourceUri != null) {
                ToastUtil.show(this.activity.context.getResources().getString(R.string.screenshots_have_been_saved) + this.activity.sourceUri, -1, 1);
            }
        }
    }
}
