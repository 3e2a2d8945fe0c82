/*
 * Closes the settings screen on click. If the activity was opened from a push and the stored
 * app-running flag is the string "false", MainActivity2 is started before finish(). This means
 * closing settings leaves the main screen open.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.AppPreferences;

/**
 * 设置页面关闭事件监听器
 */
class SettingExitListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingExitListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		if (activity.openedFromPush && AppPreferences.getAppRunningFlag(activity.context).equals("false"))
		{
			Intent intent = new Intent();
			intent.setClass(activity.context, MainActivity2.class);
			activity.startActivity(intent);
		} 
		activity.finish();
	}
}
