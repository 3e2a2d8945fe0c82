/*
 * Closes the export screen when its close button is clicked, by finishing the ExportActivity it
 * was built with.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

/**
 * Close button listener
 */
class ExportCloseListener implements View.OnClickListener {
    final ExportActivity activity;
    ExportCloseListener(ExportActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
