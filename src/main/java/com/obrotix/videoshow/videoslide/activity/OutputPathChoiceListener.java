/*
 * Dialog button listener that always dismisses its dialog first. Choice 1 then opens the Google
 * Play detail URL and choice 2 opens the store detail URL, both through SettingActivity.openUrl.
 * Any other choice only closes the dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;

class OutputPathChoiceListener implements View.OnClickListener {
	final SettingActivity activity;
	private final Dialog dialog;
	private final int choice;
	OutputPathChoiceListener(SettingActivity activity, Dialog d, int c) {
	    this.activity = activity;
	    dialog = d;
	    choice = c;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (choice == 1) {
			activity.openUrl(FourVideoApplication.googlePlayDetailUrl);
		}else if (choice == 2) {
			activity.openUrl(FourVideoApplication.storeDetailUrl);
		}
	}

}
