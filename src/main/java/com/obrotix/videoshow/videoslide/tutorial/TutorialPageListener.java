/*
 * Passes each selected page to TutorialController, storing it as currentPage and redrawing the
 * dots; scroll callbacks do nothing.
 */
package com.obrotix.videoshow.videoslide.tutorial;

import android.support.v4.view.ViewPager;

class TutorialPageListener
		implements ViewPager.OnPageChangeListener
{
	final TutorialController controller;

	TutorialPageListener(TutorialController controller) {
		this.controller = controller;
	}

	@Override
	public void onPageSelected(int position) {
		// The store must come first, since updateIndicator reads currentPage.
		controller.currentPage = position;
		controller.updateIndicator();
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
