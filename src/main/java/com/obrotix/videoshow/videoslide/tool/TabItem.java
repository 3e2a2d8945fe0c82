package com.obrotix.videoshow.videoslide.tool;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for a tab's title, icon and count; any field may be null or zero.
 */
public class TabItem {

	public CharSequence title;
	public Drawable icon;
	public int count;
}
