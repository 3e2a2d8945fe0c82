/*
 * Applies a loaded image path on the adapter handler's thread: it finds the holder now showing the
 * target position, sets the image in the child view with the same id, and writes the path back
 * into the row data.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.net.Uri;
import android.widget.ImageView;

import java.util.List;

class ImageSetRunnable implements Runnable {
	private final int position;
	private final ImageView imageView;
	 private final String imagePath;

	 final ImageLoadCallback outerCallback;
	ImageSetRunnable(ImageLoadCallback outerCallback,int position, ImageView view,String path){
		this.outerCallback = outerCallback;
		this.position = position;
		this.imageView = view;
		this.imagePath = path;
	}
	@Override
	public void run() {
		// Rows are matched by position rather than by the captured view, because that view may
		// since have been reused for another row.
		for (ListItemHolder holder : (List<ListItemHolder>) outerCallback.outerAdapter.holders) {
			if (holder.position == position) {
				ImageView child = (ImageView) holder.view
						.findViewById(imageView.getId());
				child.setImageURI(Uri.parse(imagePath));
				break;
			}
		}
		outerCallback.outerAdapter.storeValue(imageView.getId(), position, imagePath);
	}
}
