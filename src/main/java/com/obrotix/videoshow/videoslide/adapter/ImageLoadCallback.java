/*
 * Receives the result of a remote image load for one row and image view of SimpleMapAdapter;
 * errors are logged, and a new path is posted to the adapter's handler for ImageSetRunnable to
 * apply.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.imageloader.ImageLoadListener;

class ImageLoadCallback implements ImageLoadListener {
	private final int position;
	private final ImageView imageView;
    final SimpleMapAdapter outerAdapter;
	ImageLoadCallback(SimpleMapAdapter adapter, ImageView view,
			int position) {
		this.outerAdapter = adapter;
		this.imageView = view;
		this.position = position;
	}

	@Override
	public void onError(int code, String text) {
		outerAdapter.logMessage(new StringBuilder("image load fail : ")
				.append(text).toString());
	}

	@Override
	public void onLoaded(String path) {
		// Nothing is posted when the row's stored value already equals the loaded path, so an
		// image already applied is not set again.
		if ((path != null)
				&& (!path.equals(outerAdapter.lookupValue(
						imageView.getId(), position)))) {
			outerAdapter.handler.post(new ImageSetRunnable(
					this, position, imageView, path));
		}
	}
}
