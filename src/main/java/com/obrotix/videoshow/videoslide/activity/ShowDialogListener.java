/*
 * On click, builds a new AboutDialog with the Transparent style on the activity's context and
 * shows it; each tap creates a fresh dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;

/**
 * 显示对话框事件监听器
 */
class ShowDialogListener implements View.OnClickListener {
	final SettingActivity activity;
	ShowDialogListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		AboutDialog dialog = new AboutDialog(activity.context, R.style.Transparent);
		dialog.show();
	}
}
