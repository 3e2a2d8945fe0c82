/*
 * Click handler that moves the strip's ViewPager to the fixed tab index it was built with.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final PagerSlidingTabStrip strip;
	TabClickListener(PagerSlidingTabStrip tabStrip, int i) {
		this.strip = tabStrip;
		this.position = i;
	}

	/**
	 * Set at construction, so each tab needs its own listener instance.
	 */
	private final int position;

	@Override
	public void onClick(View view) {
		strip.pager.setCurrentItem(position);
	}
}
