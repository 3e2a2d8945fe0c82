/*
 * Caches a time option row's label and marker views for reuse.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class TimeClipViewHolder {

	TextView label;
	ImageButton marker;
	
}
