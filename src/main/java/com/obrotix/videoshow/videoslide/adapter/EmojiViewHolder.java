/*
 * Holds one row's icon, sort handle, name label and remove area, looked up once per row in
 * getView.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class EmojiViewHolder {
	final EmojiSettingAdapter adapter;
	ImageView icon,sortButton;
	TextView nameLabel;
	RelativeLayout removeLayout;
	 EmojiViewHolder(EmojiSettingAdapter adapter){
		this.adapter = adapter;
	}
}
