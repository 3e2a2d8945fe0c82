/*
 * Handles a tab click. The last tab opens EmojiSettingActivity instead of showing a page, and any
 * other tab switches the pager to its position without animation.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.activity.EmojiSettingActivity;

class TabClickListener implements View.OnClickListener {
    private final int position;
    final PagerSlidingTabStrip tabStrip;

    TabClickListener(PagerSlidingTabStrip tabStrip, int position) {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // tabCount is read on each click, so the check follows the tab strip's current number of
        // tabs.
        if (position == tabStrip.tabCount - 1) {
            Intent intent = new Intent(tabStrip.context,  EmojiSettingActivity.class);
            tabStrip.context.startActivity(intent);
        } else {
            tabStrip.viewPager.setCurrentItem(position, false);
        }
    }
}
