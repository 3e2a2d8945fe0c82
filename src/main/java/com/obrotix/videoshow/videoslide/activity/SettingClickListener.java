/*
 * Click handler that records a settings-click analytics event, then opens SettingActivity with the
 * default transition.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.view.View;

/**
 * 功能描述：设置的监听事件
 */
class SettingClickListener implements View.OnClickListener {

    final MainActivity2 mainActivity;

    SettingClickListener(MainActivity2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View arg0) {
        // 友盟
        com.umeng.analytics.MobclickAgent.onEvent(mainActivity.appContext, "MAINACTIVITY_CLICK_SETTING");
        // 友盟 END
        Intent intent = new Intent(mainActivity, SettingActivity.class);
        mainActivity.startActivity(intent);

    }
}
