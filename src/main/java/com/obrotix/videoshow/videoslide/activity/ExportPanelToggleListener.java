/*
 * Toggles the activity's option menu on each click: a showing menu is dismissed, otherwise it is
 * shown with the clicked view passed in.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class ExportPanelToggleListener implements View.OnClickListener {
    final ExportActivity activity;
    ExportPanelToggleListener(ExportActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if (activity.optionMenu.isShowing()) {
			activity.optionMenu.dismiss();
		} else {
			activity.optionMenu.show(v);
		}
	}
}
