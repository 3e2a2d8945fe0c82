/*
 * Handles taps on a row's delete icon by reading the file path and row position from the icon's
 * view tags and asking the adapter to show its delete confirmation dialog.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.R;

class DeleteClickListener2 implements View.OnClickListener {
	final VideoListAdapter outerAdapter;

	DeleteClickListener2(VideoListAdapter outerAdapter) {
		this.outerAdapter = outerAdapter;
	}

	@Override
	public void onClick(View v) {
		String filePath = (String) ((ImageView) v)
				.getTag(R.id.iv_delete);
		// The position is stored under the iv_share id key, matching how getView tags the delete
		// button.
		int position = (Integer) ((ImageView) v)
				.getTag(R.id.iv_share);
		outerAdapter.showDeleteDialog(outerAdapter.context,position,filePath,outerAdapter);
	}

}
