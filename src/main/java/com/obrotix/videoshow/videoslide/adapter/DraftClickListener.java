/*
 * Forwards a click on a wired row child to the adapter's click listener, passing the holder's
 * current position.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

class DraftClickListener implements View.OnClickListener {

	final DraftItemHolder holder;

	DraftClickListener(DraftItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.adapter.clickListener.onItemClick(v, holder.position);

	}

}
