/*
 * Handler that shows the main screen's guide on every message, ignoring both code and payload.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 功能描述：Main界面的更新Handler
 */
class RefreshHandler2 extends Handler {

    final MainActivity2 mainActivity;

    RefreshHandler2(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        mainActivity.showGuide();

    }
}
