/*
 * Broadcast receiver that finishes the settings activity on every intent it receives. Which
 * actions reach it depends on the filter used when it is registered.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 设置页面关闭广播事件监听器
 */
class SettingFinishReceiver extends BroadcastReceiver {
	final SettingActivity activity;
	SettingFinishReceiver(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
