/*
 * Sets the static settingPage to 3 before calling showEditorDialog. SettingItemClickListener then
 * routes taps to its language case.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SettingModeThreeListener implements View.OnClickListener {
	final SettingActivity activity;
	
	SettingModeThreeListener(SettingActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		SettingActivity.settingPage = 3;
		this.activity.showEditorDialog();
	}
}
