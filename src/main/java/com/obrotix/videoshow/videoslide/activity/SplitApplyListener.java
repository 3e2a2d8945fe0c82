package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

/**
 * Passes the input path, the two part paths, the split point and the total duration on to the
 * edit-and-share flow, which splits the clip in two.
 */
class SplitApplyListener implements View.OnClickListener {

    final SplitActivity activity;

    SplitApplyListener(SplitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        VideoEditUtils.startEditAndShare(this.activity, 1, this.activity.selectedPaths, this.activity.firstPartPath, this.activity.secondPartPath, this.activity.splitPosition, this.activity.lastPosition);
    }
}
