/*
 * Caches the title view of one grid header, stored as its tag.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.TextView;

public class HeaderHolder {

	public TextView headerView;
	
}
