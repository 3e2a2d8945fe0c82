/*
 * Cancel-button handler for the delete dialog; it only dismisses the dialog and leaves the file
 * and the list untouched.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final VideoListAdapter outerAdapter;
	private final Dialog dialog;
	DialogCancelListener(VideoListAdapter outerAdapter, final Dialog alertDialog) {
		this.outerAdapter = outerAdapter;
		this.dialog = alertDialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
