/*
 * Receives a thumbnail result for one row's image view, and posts an update when the loaded path
 * differs from the value stored for that row. Errors are only logged.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.imageloader.ImageLoadListener;

class DraftImageCallback implements ImageLoadListener {

	private final int position;
	private final ImageView view;
	final DraftAdapter adapter;

	DraftImageCallback(DraftAdapter adapter, ImageView view, int position) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		adapter.logMessage("image load fail : " + errorMsg);

	}

	@Override
	public void onLoaded(String sourceUrl) {
		if (sourceUrl == null) {
			return;
		}

		// When the row already stores this path, nothing is posted; otherwise DraftImageUpdater
		// applies the path on the adapter handler's thread.
		String current = adapter.lookupValue(view.getId(), position);
		if (!sourceUrl.equals(current)) {
			adapter.handler.post(new DraftImageUpdater(this, position, view, sourceUrl));
		}
	}

}
