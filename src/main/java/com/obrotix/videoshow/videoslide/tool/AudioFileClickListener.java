/*
 * Handles a tap on one row of the actions menu for an audio file, then closes the dialog that
 * holds the menu. The tapped row picks the action: open the file in an external player, share it,
 * delete it, rename it or show its details. Delete and rename also get the file's position in its
 * own list and the Handler, so they can report the change back.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;

class AudioFileClickListener implements AdapterView.OnItemClickListener {
    private final Dialog dialog;
    private final String filePath;
    private final Context context;
    private final int position;
    private final Handler handler;

    AudioFileClickListener(String path, Context context, int position, Handler handler, Dialog dialog) {
        this.filePath = path;
        this.context = context;
        this.position = position;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter position is the tapped menu row (0 to 4) and shadows the field.
        // this.position, the file's place in its own list, is what delete and rename receive.
        switch (position) {
            case 0:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse("file://" + filePath), "audio/*");
                context.startActivity(intent);
                break;
            case 1:
                VideoEditUtils.startShareActivity(filePath, (Activity) context);
                break;
            case 2:
                DialogHelper.showDeleteDialog(filePath, context, this.position, handler);
                break;
            case 3:
                DialogHelper.showRenameDialog(context, filePath, this.position, handler);
                break;
            case 4:
                DialogHelper.showFileDetailDialog(context, filePath);
        }
        // Runs after any case, and also for rows outside 0 to 4, which do nothing else.
        dialog.dismiss();
    }

}
