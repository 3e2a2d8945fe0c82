package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

/**
 * Save-on-exit button. It keeps the pen settings, then saves a draft only when there is something
 * to save.
 */
class PaintPadSaveClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final PaintPadActivity activity;

    PaintPadSaveClickListener(PaintPadActivity paintPadActivity, Dialog shownDialog) {
        activity = paintPadActivity;
        dialog = shownDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The seek bar positions are committed before any exit path, so they persist even when
        // nothing is saved.
        SharedPreferences.Editor editor = activity.getSharedPreferences("paintpad_info", Context.MODE_PRIVATE).edit();
        editor.putInt("penColorProgress", activity.colorSeekBar.getProgress());
        editor.putInt("penSizeProgress", activity.penSizeSeekBar.getProgress());
        editor.putInt("eraserSizeProgress", activity.eraserSizeSeekBar.getProgress());
        editor.commit();

        // Without mounted external storage no draft is written. An error toast is shown and the
        // pad closes.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            ToastUtil.show(activity.getResources().getString(R.string.error_sd),
                    -1, 1);
            activity.finish();
        } else if (activity.paintView.canUndo() || activity.paintView.canRedo()) {
            ToastUtil.show(activity.getResources().getString(R.string.paintdraft_saving), -1, 0);
            // Code 3 is the draft-only save, which closes the pad once it is done.
            activity.saveDraft(3);
        } else{
        	 activity.finish();
        }
    }
}
