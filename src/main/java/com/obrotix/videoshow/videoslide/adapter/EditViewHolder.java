package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a row's label, item count and cover image views so they are not looked up again.
 */
class EditViewHolder {

	final EditListAdapter adapter;

	TextView label;
	TextView labelCount;

	ImageView image;
	EditViewHolder(EditListAdapter adapter) {
		this.adapter = adapter;
	}
}
