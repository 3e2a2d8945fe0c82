/*
 * Page-change listener that keeps PagerSlidingTabStrip in step with its ViewPager. It records the
 * page and its fractional offset, scrolls the tab row, redraws the strip, and forwards each event
 * to an optional delegate listener.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements
		ViewPager.OnPageChangeListener {
	final PagerSlidingTabStrip strip;
	TabPageChangeListener(PagerSlidingTabStrip view) {
		this.strip = view;
	}

	@Override
	public void onPageSelected(int position) {
		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		strip.currentPosition = position;
		strip.currentPositionOffset = positionOffset;
		// The scroll offset is the current tab's width times the page fraction; for example, a 200
		// px tab at offset 0.25 scrolls 50 px past that tab.
		strip.scrollToChild(position,
				(int) ((float) strip.tabsContainer.getChildAt(position).getWidth() * positionOffset));
		strip.invalidate();
		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling stops, it snaps to the pager's current item with zero offset.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			strip.scrollToChild(strip.pager.getCurrentItem(), 0);
		}

		if (strip.delegatePageListener != null) {
			strip.delegatePageListener.onPageScrollStateChanged(state);
		}
	}
}
