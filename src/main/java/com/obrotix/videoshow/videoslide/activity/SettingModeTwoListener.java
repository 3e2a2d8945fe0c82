/*
 * Sets the static settingPage to 2 before calling showEditorDialog. SettingItemClickListener then
 * routes taps to its output-path case.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingModeTwoListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingModeTwoListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		SettingActivity.settingPage = 2;
		this.activity.showEditorDialog();
	}
}
