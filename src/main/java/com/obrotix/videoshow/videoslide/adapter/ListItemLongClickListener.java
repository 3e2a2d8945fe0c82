/*
 * Forwards a long click on a wired row child to the adapter's long-click listener with the
 * holder's position, returning its result.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

class ListItemLongClickListener implements View.OnLongClickListener {

	final ListItemHolder holder;

	ListItemLongClickListener(ListItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		return holder.adapter.itemLongClickListener.onItemLongClick(v, holder.position);
	}
}
