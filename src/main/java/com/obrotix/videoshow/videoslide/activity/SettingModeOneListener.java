/*
 * Sets the static settingPage to 1 before calling showEditorDialog. SettingItemClickListener then
 * routes taps to its export-mode case.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingModeOneListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingModeOneListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		SettingActivity.settingPage = 1;
		this.activity.showEditorDialog();
	}
}
