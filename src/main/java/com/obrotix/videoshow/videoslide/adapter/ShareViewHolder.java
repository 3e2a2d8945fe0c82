/*
 * Caches the child views of a ClientShare row plus its file path, which ItemClickListener reads
 * from the row's tag on a tap.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShareViewHolder {
	public ImageView thumb;
	public TextView nameView;
	public TextView sizeView;
	public TextView dateView;
	public String path;
	final VideoListAdapter outerAdapter;

	ShareViewHolder(VideoListAdapter outerAdapter) {
		this.outerAdapter = outerAdapter;
	}
}
