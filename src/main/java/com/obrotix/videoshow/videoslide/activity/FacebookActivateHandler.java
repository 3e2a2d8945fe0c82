/*
 * Handler that, on any message, activates Facebook app-event logging with the normal app id
 * string. It does this only when the full-version check passes.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;

import com.facebook.AppEventsLogger;
import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;

/**
 * Facebook的监听器
 */
class FacebookActivateHandler extends Handler {
    final MainActivity2 mainActivity;

    FacebookActivateHandler(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Facebook相关
        int resId = 0;
        // resId stays 0 when the check fails, and the resId > 0 test below then skips activation
        // entirely.
        if (FourVideoApplication.isFullVersionCheck()) {
            resId = R.string.facebook_app_id_normal;
        }
        if (resId > 0) {
            // 将app激活
            AppEventsLogger.activateApp(FourVideoApplication.getInstance()
                    .getApplicationContext(), mainActivity.getString(resId));
        }
    }

}
