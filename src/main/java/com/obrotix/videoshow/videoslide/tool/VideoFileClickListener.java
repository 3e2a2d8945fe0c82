/*
 * Handles a tap on one row of the actions menu for a video file. Rows 0 to 5 play it in an
 * external player, open it in EditorActivity, share it, delete it, rename it or show its details.
 * Delete and rename get the file's list position and the Handler. Opening in the editor first
 * loads the file into a new MediaDatabase, and a load error stops there with a toast.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.activity.EditorActivity;
import com.obrotix.videoshow.videoslide.activity.VideoEditUtils;

import java.io.File;
import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaDatabase;

class VideoFileClickListener implements AdapterView.OnItemClickListener {
    private final Dialog dialog;
    private final String filePath;
    private final Context context;
    private final int position;
    private final Activity activity;
    private final Handler handler;

    VideoFileClickListener(String path, Context context, Activity activity, int position, Handler handler, Dialog dialog) {
        this.filePath = path;
        this.context = context;
        this.activity = activity;
        this.position = position;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter position is the menu row and shadows the field that holds the file's list
        // position.
        switch (position) {
            case 0:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse("file://" + filePath), "video/*");
                context.startActivity(intent);
                Logger.log("cxs", "播放=file://" + filePath);
                break;
            case 1:
                String outputPathWithSeparator = FourVideoApplication.getOutputPathWithSeparator();
                String thumbnailPath = FourVideoApplication.getThumbnailPath();
                // The output folder is created if it is absent, before the MediaDatabase is built
                // on it.
                File saveFile = new File(outputPathWithSeparator);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }
                MediaDatabase mediaDatabase = new MediaDatabase(outputPathWithSeparator, thumbnailPath);
                int addresult = mediaDatabase.addClip(filePath);
                // Results 1 and 2 each show their own error toast and return before
                // dialog.dismiss, so the menu stays open in those cases.
                if (addresult == 1) {
                    ToastUtil.show(context.getResources().getString(R.string.too_big_video), -1, 1);
                    return;
                }
                if (addresult == 2) {
                    ToastUtil.show(context.getResources()
                            .getString(R.string.unregnizeformat), -1, 1);
                    return;
                }
                Intent editIntent = new Intent(context, EditorActivity.class);
                Bundle data = new Bundle();
                // The editor receives the database as a serializable extra, plus a one-entry
                // playlist with this path and selected index 0.
                data.putSerializable("serializableImgData", mediaDatabase);
                editIntent.putExtras(data);
                ArrayList<String> playlist = new ArrayList<String>();
                playlist.add(filePath);
                editIntent.putExtra("selected", 0);
                editIntent.putExtra("playlist", playlist);
                context.startActivity(editIntent);
                break;
            case 2:
                VideoEditUtils.startShareActivity(filePath, activity);
                break;
            case 3:
                DialogHelper.showDeleteDialog(filePath, context, this.position, handler);
                break;
            case 4:
                DialogHelper.showRenameDialog(context, filePath, this.position, handler);
                break;
            case 5:
                DialogHelper.showFileDetailDialog(context, filePath);
        }
        // Reached after every case except the two addClip errors.
        dialog.dismiss();
    }
}
