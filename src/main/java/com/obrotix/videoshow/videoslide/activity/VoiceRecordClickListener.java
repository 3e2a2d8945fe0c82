/*
 * Opens the voice setting dialog. Voice playback in progress shows a notice instead, and a running
 * recording makes the click do nothing.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class VoiceRecordClickListener implements View.OnClickListener{
    final EditorActivity activity;
    VoiceRecordClickListener(EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {
        if (activity.isLoading) {
            ToastUtil.show(activity.getResources().getString(R.string.voice_info1), -1,0);
        } else if (!activity.isAnimating) {
            activity.showVoiceSetDialog();
        }
    }
}
