/*
 * Handles the back button of the recommended videos screen; a click goes through onBackPressed, so
 * any back handling the activity defines still applies.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

class RecommendedVideosBackListener implements View.OnClickListener {

    final RecommendedVideosActivity activity;

    RecommendedVideosBackListener(RecommendedVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
