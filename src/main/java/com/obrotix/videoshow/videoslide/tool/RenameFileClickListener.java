/*
 * Applies a rename typed into DialogHelper.nameInput once the user confirms. It closes the dialog,
 * checks that the file is writable and the input is not blank, then builds a new path in the same
 * folder with the old extension and renames the file. On success it sends what 1 to the Handler
 * with a map of index, name and path. Every branch ends in a toast.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

import java.io.File;
import java.util.HashMap;

class RenameFileClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final File file;
    private final String filePath;
    private final int position;
    private final Handler handler;
    private final Context context;

    RenameFileClickListener(Dialog dialog, File file, String filePath, int position, Handler handler, Context context) {
        this.dialog = dialog;
        this.file = file;
        this.filePath = filePath;
        this.position = position;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String newFilePath;
        Message msg;
        if (file.canWrite()) {
           if(!DialogHelper.nameInput.getText().toString().trim().equals("")) {
               // dirPath keeps the trailing slash and extension keeps its dot, so filePath must
               // contain a '.'; otherwise substring(-1) throws. Example: for /a/b/clip.mp4, the
               // input trip gives /a/b/trip.mp4, and the input trip.mp4 gives the same path.
               String dirPath = filePath.substring(0,
                       filePath.lastIndexOf("/") + 1);
               String extension = filePath.substring(filePath.lastIndexOf("."));
               if (DialogHelper.nameInput.getText().toString().endsWith(extension)) {
                   newFilePath = dirPath + DialogHelper.nameInput.getText().toString();
               } else {
                   newFilePath = dirPath + DialogHelper.nameInput.getText().toString() + extension;
               }
               // A target that differs from the old path only in letter case may be used even
               // though it exists. Any other existing target makes the rename fail rather than
               // overwrite.
               if ((newFilePath.equalsIgnoreCase(filePath) || !new File(newFilePath).exists())
                       && file.renameTo(new File(newFilePath))) {
                   // The name sent is the input as typed: it is not trimmed and may include the
                   // extension. The index is sent as a string.
                   String name = DialogHelper.nameInput.getText().toString();
                   msg = new Message();
                   msg.what = 1;
                   HashMap<String, String> item = new HashMap<String, String>();
                   item.put("index", Integer.toString(position));
                   item.put("name", name);
                   item.put("path", newFilePath);
                   msg.obj = item;
                   handler.sendMessage(msg);
                   ToastUtil.show(context.getResources().getString(R.string.rename_success) + " " + newFilePath, -1, 1);
               } else {
                   ToastUtil.show(context.getResources().getString(R.string.rename_fail), -1, 1);
               }
           }else {
                   ToastUtil.show(context.getResources().getString(R.string.input_cannot_empty), -1, 1);
           }
        } else {
            ToastUtil.show(context.getResources().getString(R.string.no_write), -1, 1);
        }

    }
}
