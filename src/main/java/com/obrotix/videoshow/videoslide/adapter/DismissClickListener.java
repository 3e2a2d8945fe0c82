/*
 * Cancel handler for the delete dialog: it only dismisses the dialog and leaves the list
 * unchanged.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final EmojiSettingAdapter adapter;
	private final Dialog dialog;
	DismissClickListener(EmojiSettingAdapter adapter,Dialog dialog){
		this.adapter = adapter;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}

}
