/*
 * On click, delegates to SettingActivity.showMainDialog; the listener holds no state besides the
 * activity reference.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingCommitListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingCommitListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		this.activity.showMainDialog();
	}

}
