/*
 * Runs on a worker thread to delete one file. If the file existed, it posts a message to the
 * Handler with what 2 and the list position as obj, so the receiver can drop that entry.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.os.Handler;
import android.os.Message;

import java.io.File;

class DeleteFileTask implements Runnable {
    final DeleteFileClickListener owner;
    private final File file;
    private final int position;
    private final Handler handler;

    DeleteFileTask(DeleteFileClickListener owner, File file, int position, Handler handler) {
        this.owner = owner;
        this.file = file;
        this.position = position;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A file that is already missing sends no message, so the receiver hears nothing in that
        // case.
        if (file.exists()) {
            file.delete();

            Message msg = new Message();
            msg.what = 2;
            msg.obj = position;
            handler.sendMessage(msg);

        }

    }

}
