package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.util.PopupHelper;

/**
 * Despite the class name, this shows the changelog dialog.
 */
class RateAppListener implements View.OnClickListener {
	final SettingActivity activity;
	RateAppListener(SettingActivity activity) {
	    this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		PopupHelper.showChangelogDialog(activity);
	}
}
