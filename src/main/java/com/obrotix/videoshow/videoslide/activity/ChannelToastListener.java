/*
 * On click, looks up the UMENG_CHANNEL metadata through FileUtils.getMetaData, with GOOGLEPLAY as
 * its third argument, and shows the result in a toast.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.util.FileUtils;

/**
 * 显示渠道信息事件监听器
 */
class ChannelToastListener implements View.OnClickListener {
	final SettingActivity activity;
	ChannelToastListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		ToastUtil.show(FileUtils.getMetaData(activity.context, "UMENG_CHANNEL", "GOOGLEPLAY"), -1, 0);
	}
}
