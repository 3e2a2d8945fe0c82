/*
 * Holds the number and text views of one GuidePageAdapter row.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.TextView;

class GuidePageHolder {

	final GuidePageAdapter adapter;

	GuidePageHolder(GuidePageAdapter adapter) {
		this.adapter = adapter;
	}

	TextView indexView;
	TextView descView;
}
