/*
 * Click listener that closes the single dialog passed to its constructor, whichever view it is
 * attached to.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框事件监听器
 */
class DismissDialogListener implements View.OnClickListener {
	final SettingActivity activity;
	private final Dialog dialog;
	DismissDialogListener(SettingActivity activity, Dialog d) {
	    this.activity = activity;
	    dialog = d;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
