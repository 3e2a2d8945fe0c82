/*
 * Returns a pager's item value by position; EmojiPagerAdapter uses it to return tab icon values.
 */
package com.obrotix.videoshow.videoslide.emoji;

public interface PagerItemProvider {
    Object getItem(int position);
}
