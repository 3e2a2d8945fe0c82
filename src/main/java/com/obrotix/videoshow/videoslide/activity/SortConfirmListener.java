/*
 * On confirm, sorts photoList by name ignoring case, in place, and gives it back to the adapter,
 * only while the title equals menuItems[0].
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import java.util.Collections;

/**
 * Sorts the first list by name and closes the dialog.
 */
class SortConfirmListener implements View.OnClickListener {
    final ExportActivity activity;
	private final Dialog dialog;

	SortConfirmListener(ExportActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		NameComparator comparator = new NameComparator(this);
		if (activity.titleText.getText().toString().equals(activity.menuItems[0])) {
			Collections.sort(activity.photoList, comparator);
			activity.draftAdapter.setItems(activity.photoList);
		}
		// Dismissal runs whichever tab is showing, so the dialog closes even when nothing is
		// sorted.
		dialog.dismiss();
	}
}
