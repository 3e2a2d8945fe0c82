/*
 * Sets the static settingPage to 5 before calling showEditorDialog. SettingItemClickListener then
 * routes taps to its square-mode case.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingModeFiveListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingModeFiveListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		SettingActivity.settingPage = 5;
		this.activity.showEditorDialog();
	}
}
