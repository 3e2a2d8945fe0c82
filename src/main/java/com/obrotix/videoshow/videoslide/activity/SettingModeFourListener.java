/*
 * Sets the static settingPage to 4 before calling showEditorDialog. SettingItemClickListener then
 * routes taps to its push-message case.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingModeFourListener implements View.OnClickListener {
	final SettingActivity activity;
	SettingModeFourListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		SettingActivity.settingPage = 4;
		this.activity.showEditorDialog();
	}
}
