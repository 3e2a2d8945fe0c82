/*
 * Handler that shows the editor guide for every message it receives, whatever its what value or
 * payload.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final EditorActivity activity;

    RefreshHandler(EditorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showEditorGuide();
    }
}
