/*
 * Confirm button handler for the delete dialog: it closes the dialog, deletes the share activity's
 * video file, shows a toast, runs a media scan on that path, may return the launch position as the
 * result, and finishes the activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.imageloader.MediaScanner;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.io.File;

class ConfirmDeleteListener implements View.OnClickListener {

    final DeleteFileClickListener owner;
    private final Dialog dialog;

    ConfirmDeleteListener(DeleteFileClickListener deleteFileClickListener, Dialog dialog2) {
        this.owner = deleteFileClickListener;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();

        File file = new File(owner.activity.videoPath);
        if (file.exists()) {
            file.delete();
        }
        // The success toast is shown whether or not the file existed and whatever delete()
        // returned.
        ToastUtil.show(owner.activity.context.getResources().getString(R.string.delete_ok), -1, 1);
        new MediaScanner(owner.activity.context, new File(owner.activity.videoPath));
        // Only when the activity was opened from the MyVideoItemFragment source does it send back
        // the "position" extra it was launched with, or -1 if that extra is absent.
        if (owner.activity.sourceTag != null && owner.activity.sourceTag.equals("MyVideoItemFragment")) {
            int position = owner.activity.getIntent().getIntExtra("position", -1);
            Intent intent = new Intent();
            intent.putExtra("position", position);
            owner.activity.setResult(ShareActivity.RESULT_OK, intent);
        }
        owner.activity.finish();
    }
}
