/*
 * Holds the views of one GuideAdapter row, stored as the row's tag, together with the adapter that
 * created it.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GuideHolder {

	final GuideAdapter adapter;

	GuideHolder(GuideAdapter adapter) {
		this.adapter = adapter;
	}

	TextView titleView;
	TextView subtitleView;
	TextView footerView;
	ImageView imageView;
}
