/*
 * Click listener that closes the one dialog passed to its constructor when the bound view is
 * tapped.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 取消对话框事件监听器
 */
class CancelDialogListener implements View.OnClickListener {
	final SettingActivity activity;
	private final Dialog dialog;
	CancelDialogListener(SettingActivity activity, Dialog d) {
	    this.activity = activity;
	    dialog = d;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
