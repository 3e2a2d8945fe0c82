/*
 * Caches the views of one GridDetailAdapter cell so getView avoids repeated findViewById lookups.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemHolder {

	Button selectButton;
	public LinearLayout containerLayout;
	public TextView timeView;
	public ImageView imageView;
}
