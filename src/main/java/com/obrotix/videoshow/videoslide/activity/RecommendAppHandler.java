/*
 * Receives the load result of the recommended app list on the thread whose looper was current when
 * the handler was created.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class RecommendAppHandler extends Handler {

    final RecommendAppActivity activity;

    RecommendAppHandler(RecommendAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        // What code 0 builds the adapter from the loaded list, code 1 shows a failure toast and
        // closes the screen, and any other code is ignored.
        case 0:
            this.activity.setupAdapter();
            break;
        case 1:
            ToastUtil.show("获取推荐列表失败", -1, 1);
            this.activity.finish();
            break;
        }
    }
}
