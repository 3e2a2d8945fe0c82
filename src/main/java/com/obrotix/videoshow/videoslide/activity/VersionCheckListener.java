/*
 * Handles the version item. When constructed with hasUpdate true, it opens downloadUrl through an
 * ACTION_VIEW intent; otherwise it shows the latest-version string as a toast.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

/**
 * 版本检测事件监听器
 */
class VersionCheckListener implements View.OnClickListener {
	final SettingActivity activity;
	private final Boolean hasUpdate;
	private final String downloadUrl;
	VersionCheckListener(SettingActivity activity, Boolean flag, String url)
	{
		this.activity = activity;
		hasUpdate = flag;
		downloadUrl = url;
	}
	@Override
	public void onClick(View view)
	{
		Intent intent;
		// hasUpdate is a boxed Boolean, so unboxing a null flag here throws NullPointerException.
		if (hasUpdate.booleanValue())
		{
			intent = new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl));
			activity.context.startActivity(intent);
		} else
		{
			ToastUtil.show(activity.getResources().getString(R.string.lastest_version), -1, 1);
		}
	}
}
