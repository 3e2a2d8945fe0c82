/*
 * Handles taps on a row's share icon by opening ShareActivity through the adapter's
 * ExportFragment, passing the file path and row position along with fixed tag and export type
 * extras.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.ShareActivity;

class ShareClickListener implements View.OnClickListener {
	final VideoListAdapter outerAdapter;

	ShareClickListener(VideoListAdapter outerAdapter) {
		this.outerAdapter = outerAdapter;
	}

	@Override
	public void onClick(View v) {
		String path = (String) ((ImageView) v)
				.getTag(R.id.iv_share);
		// The tag keys are swapped relative to the delete button: here the path sits under
		// iv_share and the position under iv_state_icon.
		int position = (Integer) ((ImageView) v)
				.getTag(R.id.iv_state_icon);
		Intent intent = new Intent();
		intent.setClass(outerAdapter.context, ShareActivity.class);
		intent.putExtra("tag", "MyVideoItemFragment");
		intent.putExtra("path", path);
		intent.putExtra("exporttype", "3");
		intent.putExtra("path", path);
		intent.putExtra("position", position);
		// The application-wide output type is reset before the share screen starts.
		FourVideoApplication.defaultOutputType = 0;
		// navigator is set only by VideoListAdapter's four-argument constructor.
		outerAdapter.navigator.launchIntent(intent);
	}
}
