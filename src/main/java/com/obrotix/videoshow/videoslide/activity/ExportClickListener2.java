/*
 * Guards the trim screen's export button. An empty selection only shows a toast, while a real
 * range pauses playback and opens the export quality dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class ExportClickListener2 implements View.OnClickListener {
    final TrimActivity activity;

    ExportClickListener2(TrimActivity trimactivity) {
        activity = trimactivity;
    }

    @Override
    public void onClick(View view) {
        // Equal start and end, including the untouched 0/0 state, means nothing is selected.
        if ((activity.rangeStart == 0 && activity.rangeEnd == 0) || activity.rangeStart == activity.rangeEnd)
            ToastUtil.showToast(activity.context.getResources().getString(R.string.export_info), -1, 1);
        else {
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying())
            	activity.mediaPlayer.pause();
            activity.showExportQualityDialog();
        }
    }
}
