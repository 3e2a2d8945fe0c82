/*
 * Applies a loaded thumbnail path to whichever row view currently holds the position, then records
 * the path in that row's data.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.net.Uri;
import android.widget.ImageView;

class DraftImageUpdater implements Runnable {
	final DraftImageCallback callback;

	private final int position;
	private final ImageView view;
	private final String path;

	DraftImageUpdater(DraftImageCallback callback, int position, ImageView view, String path) {
		this.callback = callback;
		this.position = position;
		this.view = view;
		this.path = path;
	}

	@Override
	public void run() {

		for (Object data : callback.adapter.holders) {
			DraftItemHolder h = (DraftItemHolder) data;
			// Looks up the view through the holder tagged with the position, because the original
			// view may have been reused for another row.
			if (h.position == position) {
				ImageView iv = (ImageView) h.view.findViewById(view.getId());
				iv.setImageURI(Uri.parse(path));
				break;
			}
		}

		// Storing the path makes later lookupValue calls return it, so a repeat result for the
		// same path is skipped.
		callback.adapter.storeValue(view.getId(), position, path);
	}
}
