/*
 * Forwards a long click on a wired row child to the adapter's long-click listener with the
 * holder's current position, returning its result.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

class DraftLongClickListener implements View.OnLongClickListener {

	final DraftItemHolder holder;

	DraftLongClickListener(DraftItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		return holder.adapter.longClickListener.onItemLongClick(v, holder.position);
	}
}
