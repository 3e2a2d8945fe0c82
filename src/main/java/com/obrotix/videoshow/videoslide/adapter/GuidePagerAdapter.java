/*
 * Supplies a fixed number of guide fragments to a ViewPager, creating each one with
 * GuidePageFragment.newInstance for its position. As a FragmentStatePagerAdapter it can destroy
 * fragments that leave the screen and keep only their saved state. instantiateItem and destroyItem
 * add nothing to the base behaviour.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.obrotix.videoshow.videoslide.export.GuidePageFragment;

public class GuidePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	private Context context;

	int count;

	public GuidePagerAdapter(Context ctx, android.support.v4.app.FragmentManager fm, int count) {
		super(fm);
		this.context = ctx;
		this.count = count;
	}

	@Override
	public Fragment getItem(int pos) {

		return GuidePageFragment.newInstance(pos);
	}

	@Override
	public int getCount() {

		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		super.destroyItem(container, position, object);
	}
}
