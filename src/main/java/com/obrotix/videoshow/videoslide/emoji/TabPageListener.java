/*
 * Keeps a tab strip in step with its ViewPager and passes every page event on to the strip's
 * optional pageListener. Selecting a page marks only the tab at the new index as selected.
 * Scrolling stores the position and fractional offset on the strip, scrolls it and redraws it.
 * Going idle snaps the strip to the pager's current item.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.support.v4.view.ViewPager;

class TabPageListener implements ViewPager.OnPageChangeListener{
	
	final PagerSlidingTabStrip strip;
	
	TabPageListener(PagerSlidingTabStrip strip_view) {
		strip = strip_view;
	}

	@Override
	public void onPageSelected(int position) {
		if (strip.pageListener != null) {
			strip.pageListener.onPageSelected(position);
		}
		for (int i = 0; i < strip.tabsContainer.getChildCount(); i++) {
			strip.tabsContainer.getChildAt(i).setSelected(position == i);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		strip.currentPosition = position;
		strip.currentPositionOffset = positionOffset;

		// The pixel offset is the fraction times the width of the tab being left, so 0.25 over a
		// 200-pixel tab scrolls 50 pixels past it.
		PagerSlidingTabStrip.scrollToTab(strip,position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));

		strip.invalidate();

		if (strip.pageListener != null) {
			strip.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		int currentPosition = strip.viewPager.getCurrentItem();
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			PagerSlidingTabStrip.scrollToTab(strip,currentPosition, 0);
		}
		if (strip.pageListener != null) {
			strip.pageListener.onPageScrollStateChanged(state);
		}
	}

}
