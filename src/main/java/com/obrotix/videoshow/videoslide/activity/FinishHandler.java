/*
 * Handler that finishes the main activity on its own looper thread when message code 0 arrives;
 * every other code is ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 功能描述：收到消息0时结束MainActivity2
 */
class FinishHandler extends Handler {
    final MainActivity2 mainActivity;

    FinishHandler(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            mainActivity.finish();
            break;

        default:
            break;
        }
    }

}
