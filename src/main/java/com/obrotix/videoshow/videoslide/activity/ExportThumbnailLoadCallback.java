/*
 * Receives the result of a thumbnail load and posts a ThumbnailSetTask to the activity's handler,
 * so the ImageView is updated on that handler's thread rather than the loader's.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.imageloader.ImageLoadListener;

class ExportThumbnailLoadCallback implements ImageLoadListener {
    final ExportThumbnailCallback callback;
	private final ImageView imageView;
	ExportThumbnailLoadCallback(ExportThumbnailCallback callback, ImageView imageView) {
	    this.callback = callback;
	    this.imageView = imageView;
    }


	/**
	 * Errors are ignored, leaving the image as it was.
	 */
	@Override
	public void onError(int code, String error) {
		
	}


	@Override
	public void onLoaded(String path) {
		callback.activity.handler.post(new ThumbnailSetTask(this, imageView, path));
	}
	
}
