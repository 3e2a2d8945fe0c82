/*
 * Runnable posted by ExportThumbnailLoadCallback that sets the loaded file path, parsed as a URI,
 * on the captured ImageView when the handler runs it.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.net.Uri;
import android.widget.ImageView;

class ThumbnailSetTask implements Runnable {
    final ExportThumbnailLoadCallback callback;
	private final ImageView imageView;
	private final String path;
	ThumbnailSetTask(ExportThumbnailLoadCallback callback, ImageView imageView, String path) {
		this.callback = callback;
		this.imageView = imageView;
		this.path = path;
    }
	@Override
	public void run() {
		imageView.setImageURI(Uri.parse(path));
	}
}
