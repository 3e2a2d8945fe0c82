/*
 * Saves each newly selected page index under "last_tab" with a synchronous commit, and initView
 * reads it back to reopen that page. Scroll-state changes are not acted on.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.support.v4.view.ViewPager;

class EmojiPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final EmojiView emojiView;

    EmojiPageChangeListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    // 记录当前选中的分页
    @Override
    public void onPageSelected(int position) {
        emojiView.emojiPrefs.edit().putInt("last_tab", position).commit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
