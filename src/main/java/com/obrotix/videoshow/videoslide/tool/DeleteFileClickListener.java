/*
 * Confirms a delete. It closes the dialog first, on the UI thread, then deletes the file on a new
 * background thread through DeleteFileTask. That task reports the list position back through the
 * Handler.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import java.io.File;

class DeleteFileClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final File file;
    private final int position;
    private final Handler handler;

    DeleteFileClickListener(Dialog dialog, File file, int position, Handler handler) {
        this.dialog = dialog;
        this.file = file;
        this.position = position;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Thread thread = new Thread(new DeleteFileTask(this, file, position, handler));
        thread.start();
    }
}
