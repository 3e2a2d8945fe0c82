/*
 * On a row click, loads a thumbnail for that row's file and sets it on the row's itemImage view,
 * but only while the title equals menuItems[1].
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;
import android.widget.ImageView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.ItemClickCallback;
import com.obrotix.videoshow.videoslide.imageloader.ImageLoadListener;
import com.obrotix.videoshow.videoslide.imageloader.ImageLoader;

import java.util.HashMap;

class ExportThumbnailCallback implements ItemClickCallback {
    final ExportActivity activity;
    ExportThumbnailCallback(ExportActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(View v, int position) {
		HashMap<String, String> itemMap = (HashMap<String, String>) activity.draftAdapter
				.getItem(position);
		// The view is looked up before loading so the load callback can hold it; the image is set
		// later by ExportThumbnailLoadCallback through the activity's handler.
		final ImageView itemImage = (ImageView) v.findViewById(R.id.itemImage);
		String path = itemMap.get("path");
		if (activity.titleText.getText().toString().equals(activity.menuItems[1])) {
			ImageLoadListener loadCallback = new ExportThumbnailLoadCallback(this, itemImage);
		    ImageLoader.loadBitmapThumbnail(path, loadCallback);
		}
		
	}
}
