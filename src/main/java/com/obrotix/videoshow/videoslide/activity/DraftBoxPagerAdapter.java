package com.obrotix.videoshow.videoslide.activity;

import android.support.v4.app.Fragment;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.export.ShotsFragment;

/**
 * Pager adapter providing a fragment for each draft box tab.
 */
class DraftBoxPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    final DraftBoxActivity activity;
	private String[] titles;
	
	/**
	 * Each tab gets a new ShotsFragment; the tab count and titles come from the draftbox_titles
	 * array.
	 */
	public DraftBoxPagerAdapter(DraftBoxActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
		titles = activity.getResources().getStringArray(R.array.draftbox_titles);
	}
	
	@Override
	public Fragment getItem(int i) {
		return new ShotsFragment();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// position must be below titles.length, which getCount() reports as the count.
		return titles[position];
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}
	
}
