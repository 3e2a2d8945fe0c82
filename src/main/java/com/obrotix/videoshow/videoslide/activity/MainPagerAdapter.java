/*
 * Pager adapter for the main screen that serves fragments held on MainActivity2. Fragments are
 * created lazily and cached in the activity's fields, so repeated calls for a position return the
 * same instance. The page count comes from getCount.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obrotix.videoshow.videoslide.export.HomeFragment;
import com.obrotix.videoshow.videoslide.export.RecommendVideosFragment;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

class MainPagerAdapter extends FragmentStatePagerAdapter {

	public MainPagerAdapter(MainActivity2 activity2, FragmentManager fm) {
		super(fm);
		activity = activity2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Position 0 is the home fragment and position 1 is the recommended videos fragment; any
		// other position yields null.
		if (position == 0) {
			if (activity.homeFragment == null) {
				activity.homeFragment = new HomeFragment();
			}
			
			fragment = activity.homeFragment;
		} else if (position == 1) {
			if (activity.featuredFragment == null)
				activity.featuredFragment = new RecommendVideosFragment();
			fragment = activity.featuredFragment;
		}
		
		return fragment;
	}
	
	@Override
	public int getCount(){
		// The count starts at 1, and the zh-CN check leaves it unchanged, so every locale gets a
		// single page and only position 0 is ever requested.
		int defaultCur = 1;
		String lang = DeviceInfo.getLocaleName(activity.appContext);
		Logger.debug("langCountry", lang);
		if(lang.equals("zh-CN")){
		}
		return defaultCur;
	}
	
	final MainActivity2 activity;
	
}
