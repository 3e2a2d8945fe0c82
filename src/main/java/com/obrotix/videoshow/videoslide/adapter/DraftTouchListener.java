/*
 * Forwards a touch on a wired row child to the adapter's touch listener with the event and the
 * holder's current position, returning its result.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.MotionEvent;
import android.view.View;

class DraftTouchListener implements View.OnTouchListener {

	final DraftItemHolder holder;

	DraftTouchListener(DraftItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return holder.adapter.touchListener.onItemTouch(v, event, holder.position);
	}
}
