/*
 * One-shot layout listener for PagerSlidingTabStrip. Once the strip has been laid out, it sets the
 * strip's current position to the pager's current page and scrolls that tab into view with no
 * offset.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

class InitialScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PagerSlidingTabStrip strip;
	InitialScrollListener(PagerSlidingTabStrip view) {
		this.strip = view;
	}

	@Override
	@SuppressLint("NewApi")
	public void onGlobalLayout() {
		// Removes itself first so later layout passes do not scroll the strip again.
		strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		strip.currentPosition = strip.pager.getCurrentItem();
		strip.scrollToChild(strip.currentPosition, 0);
	}

}
