/*
 * Reacts to guide pager selection by recording an analytics event for the chosen page and moving
 * the indicator to match; the scroll callbacks are left empty.
 */
package com.obrotix.videoshow.videoslide.guide;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.obrotix.videoshow.videoslide.view.CustomIndicator;
import com.umeng.analytics.MobclickAgent;

public class GuidePageListener implements ViewPager.OnPageChangeListener {

	private CustomIndicator indicator;
	private Context context;

	public GuidePageListener(Context context, CustomIndicator indicator) {
		this.context = context;
		this.indicator = indicator;
	}

	@Override
	public void onPageSelected(int index) {
		// Event names are one-based, so selecting index 0 records "GUIDE_PAGE_1".
		MobclickAgent.onEvent(context, "GUIDE_PAGE_" + (index + 1));
		indicator.setCurrentPosition(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
