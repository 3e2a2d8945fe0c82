/*
 * Message handler for TrimFileManager: what 0 shows the choose button, what 1 removes it from
 * layout with GONE, and any other code is ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VisibilityHandler extends Handler {
    final TrimFileManager fileManager;

    VisibilityHandler(TrimFileManager trimfilemanager) {
        super();
        fileManager = trimfilemanager;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0)
        	fileManager.chooseButton.setVisibility(View.VISIBLE);
        else if (message.what == 1)
        	fileManager.chooseButton.setVisibility(View.GONE);
    }
}
