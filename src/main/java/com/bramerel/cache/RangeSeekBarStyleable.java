package com.bramerel.cache;

import com.obrotix.videoshow.videoslide.R;

/**
 * Attribute sets of the app's custom views, read with obtainStyledAttributes. The views read the
 * values by index, so each array lists its attributes in the index order the views use, and that
 * order must also be ascending by id (obtainStyledAttributes requires it). aapt numbers attributes
 * in the order they are declared, and res/values/h7.xml declares them in this order.
 */
public final class RangeSeekBarStyleable {
    /** 0 absolute minimum, 1 absolute maximum, 2 selected minimum, 3 selected maximum. */
    public static final int[] RangeSeekBar = {
            R.attr.absoluteMinValue, R.attr.absoluteMaxValue,
            R.attr.selectedMinValue, R.attr.selectedMaxValue
    };

    /** 0 count, 1 width, 2 height, 3 margin, 4 normal drawable, 5 selected drawable. */
    public static final int[] CustomIndicator = {
            R.attr.indicatorCount, R.attr.indicatorWidth, R.attr.indicatorHeight,
            R.attr.indicatorMargin, R.attr.indicatorNormal, R.attr.indicatorSelected
    };
}
