/*
 * Confirm-button handler for the delete dialog: it closes the dialog, deletes the file, drops the
 * row from the adapter, then starts a media scan for the deleted path.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obrotix.videoshow.videoslide.imageloader.MediaScanner;
import com.obrotix.videoshow.videoslide.util.FileUtils;

import java.io.File;

class DeleteConfirmListener implements View.OnClickListener{
	final VideoListAdapter outerAdapter;
	private final Dialog dialog;
	private final String filePath;
	private final int position;
	private final VideoListAdapter adapter;
    private final Context context;
	DeleteConfirmListener(VideoListAdapter outerAdapter, final Dialog alertDialog,
			final String path, final VideoListAdapter adapter,final int position,Context context) {
		this.outerAdapter = outerAdapter;
		this.dialog = alertDialog;
		this.filePath = path;
		this.adapter = adapter;
		this.position = position;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		FileUtils.deleteFile(filePath);
		// removeItem removes by list index, so the position captured when the dialog opened must
		// still match that row.
		adapter.removeItem(position);
        // The MediaScanner is built with the deleted file and never kept, so it is created only
        // for what its constructor starts.
        new MediaScanner(context,new File(filePath));
	}

}
