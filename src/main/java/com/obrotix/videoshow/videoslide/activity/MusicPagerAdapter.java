package com.obrotix.videoshow.videoslide.activity;

import android.support.v4.app.Fragment;

import com.obrotix.videoshow.videoslide.export.LocalMusicFragment;
import com.obrotix.videoshow.videoslide.export.PresetMusicFragment;

/**
 * Two-page adapter for the music screen. The fragments are held on the activity, so other code
 * there can reach the same instances.
 */
class MusicPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final MusicActivity activity;

    public MusicPagerAdapter(MusicActivity activity, android.support.v4.app.FragmentManager fm) {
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
                // Page 0 creates the preset music fragment once and reuses it on later calls.
                if (this.activity.currentFragment == null) {
                    this.activity.currentFragment = new PresetMusicFragment(this.activity, this.activity.mediaPlayer, this.activity.mediaDatabase);
                }
                fragment = this.activity.currentFragment;
                break;
            case 1:
                // Page 1 creates the local music fragment once and stores it in resultHandler.
                if (this.activity.resultHandler == null) {
                    this.activity.resultHandler = new LocalMusicFragment(this.activity, this.activity.mediaPlayer, this.activity.mediaDatabase);
                }
                fragment = this.activity.resultHandler;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the tab titles and must match the pages built above.
        return this.activity.tabTitles.length;
    }
}
