/*
 * On click, asks SettingActivity to show its pay dialog, passing the activity's current payState.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class PathSelectListener implements View.OnClickListener {
	final SettingActivity activity;
	PathSelectListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		activity.showPayDialog(activity.payState);
	}
}
