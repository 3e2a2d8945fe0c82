/*
 * Forwards a click on a wired row child to the adapter's item click listener with the holder's
 * current position.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {

	final ListItemHolder holder;

	ListItemClickListener(ListItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.adapter.itemClickListener.onItemClick(v, holder.position);

	}

}
