/*
 * Close button of the split screen: it finishes SplitActivity without starting the edit-and-share
 * step.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class SplitFinishListener implements View.OnClickListener {

    final SplitActivity activity;

    SplitFinishListener(SplitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
