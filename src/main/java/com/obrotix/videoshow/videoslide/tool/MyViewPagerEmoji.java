package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the sticker panel, driven by emoji.PagerSlidingTabStrip.
 */
public class MyViewPagerEmoji extends ViewPager {

    /**
     * Adds nothing to ViewPager; only the two standard view constructors are provided.
     */
    public MyViewPagerEmoji(Context context) {
        super(context);
    }

    public MyViewPagerEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
