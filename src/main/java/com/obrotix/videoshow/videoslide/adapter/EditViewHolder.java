package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a row's title, size and icon views so they are not looked up again.
 */
class EditViewHolder {

	final EditListAdapter adapter;

	TextView titleView;
	TextView sizeView;

	ImageView icon;
	EditViewHolder(EditListAdapter adapter) {
		this.adapter = adapter;
	}
}
