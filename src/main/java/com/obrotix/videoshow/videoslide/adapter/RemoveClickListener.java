/*
 * Shared by every row's remove area, it reads the row position from the view tag and opens the
 * delete dialog.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {

	final EmojiSettingAdapter adapter;

	RemoveClickListener(EmojiSettingAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		adapter.showDeleteDialog(position);
	}
}
