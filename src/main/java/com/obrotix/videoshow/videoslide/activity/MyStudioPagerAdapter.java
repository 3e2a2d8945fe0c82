package com.obrotix.videoshow.videoslide.activity;

import android.support.v4.app.Fragment;

import com.obrotix.videoshow.videoslide.export.ExportFragment;
import com.obrotix.videoshow.videoslide.export.ShotsFragment;

/**
 * Two-page adapter for the studio screen. It keeps its own fragment instances and creates each one
 * only when first asked for.
 */
class MyStudioPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    Fragment exportFragment;
    Fragment shotsFragment;
    final MyStudioActivity activity;

    public MyStudioPagerAdapter(MyStudioActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (this.exportFragment == null) {
                    this.exportFragment = new ExportFragment();
                }
                fragment = this.exportFragment;
                break;
            case 1:
                if (this.shotsFragment == null) {
                    this.shotsFragment = new ShotsFragment();
                }
                fragment = this.shotsFragment;
                break;
        }
        // Positions other than 0 and 1 return null, so tabTitles must have exactly two entries.
        return fragment;
    }

    @Override
    public int getCount() {
        return this.activity.tabTitles.length;
    }
}
