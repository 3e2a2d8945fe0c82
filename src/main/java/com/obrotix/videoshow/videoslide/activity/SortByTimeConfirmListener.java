/*
 * On confirm, sorts photoList newest first and gives it back to the adapter, but only while the
 * title equals menuItems[0]; the dialog is dismissed in every case.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;

import java.util.Collections;

class SortByTimeConfirmListener implements View.OnClickListener {
    final ExportActivity activity;
	private final Dialog dialog;
	SortByTimeConfirmListener(ExportActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		LastModifiedComparator comparator = new LastModifiedComparator(activity);
		if (activity.titleText.getText().toString().equals(activity.menuItems[0])) {
			// Collections.sort reorders photoList in place, so the list itself keeps the new
			// order.
			Collections.sort(activity.photoList, comparator);
			activity.draftAdapter.setItems(activity.photoList);
		}
		dialog.dismiss();
	}
}
