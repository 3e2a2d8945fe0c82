package com.obrotix.videoshow.videoslide.paintviews;

import android.content.Context;

/**
 * Preview of the eraser size; drawn like PenSizeView, as a ring when given ERASER_MODE.
 */
public class EraserSizeView extends PenSizeView {

    /**
     * This is the only constructor, so the view is made in code and cannot be inflated from layout
     * XML.
     */
    public EraserSizeView(Context context) {
        super(context);
    }
}
