/*
 * Handles the close button of the recommended apps screen; a click finishes the activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class RecommendAppCloseListener implements View.OnClickListener {

    final RecommendAppActivity activity;

    RecommendAppCloseListener(RecommendAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
