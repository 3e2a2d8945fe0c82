package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

/**
 * Passes the split point, clip list, selected clip and total duration on to the edit-and-share
 * flow.
 */
class SplitApplyListener implements View.OnClickListener {

    final SplitActivity activity;

    SplitApplyListener(SplitActivity splitMusicActivity) {
        this.activity = splitMusicActivity;
    }


    @Override
    public void onClick(View v) {
        AppInitializer.startEditAndShare(this.activity, 1, this.activity.mediaDatabase, this.activity.clipList, this.activity.clipIndex, this.activity.splitPosition, this.activity.totalDuration);
    }
}
