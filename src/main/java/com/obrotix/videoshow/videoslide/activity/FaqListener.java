/*
 * On click, logs the SETTING_CLICK_FAQ analytics event through MobclickAgent, then opens
 * SettingHelpActivity with an explicit intent started from the settings activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.view.View;

/**
 * FAQ界面的事件监听器
 */
class FaqListener implements View.OnClickListener {
	final SettingActivity activity;
	FaqListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		com.umeng.analytics.MobclickAgent.onEvent(activity, "SETTING_CLICK_FAQ");
		Intent intent = new Intent();
		intent.setClass(activity, SettingHelpActivity.class);
		activity.startActivity(intent);
	}
}
