/*
 * Forwards a touch on a wired row child to the adapter's touch listener with the event and the
 * holder's position, returning its result.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.MotionEvent;
import android.view.View;

class ListItemTouchListener implements View.OnTouchListener {

	final ListItemHolder holder;

	ListItemTouchListener(ListItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return holder.adapter.itemTouchListener.onItemTouch(v, event, holder.position);
	}
}
