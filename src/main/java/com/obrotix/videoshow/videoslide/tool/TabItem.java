package com.obrotix.videoshow.videoslide.tool;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for a grid cell's text and icon; a resourceId of -1 means the icon is the drawable.
 */
public class TabItem {

	public CharSequence text;
	public Drawable drawable;
	public int resourceId;
}
