/*
 * Caches the child views of a Normal-mode row so getView can retag and refill a recycled row
 * without looking them up again.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NormalViewHolder {
	public ImageView thumb;
	public ImageView stateIcon;
	public ImageView deleteButton;
	public ImageView shareButton;

	public TextView titleView;
	public TextView timeView;
	final VideoListAdapter outerAdapter;

	NormalViewHolder(VideoListAdapter outerAdapter) {
		this.outerAdapter = outerAdapter;
	}
}
