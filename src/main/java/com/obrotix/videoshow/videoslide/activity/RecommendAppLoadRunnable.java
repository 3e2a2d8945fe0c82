/*
 * Wraps the activity's downloadPlaylist call in a Runnable so it can run on another thread.
 */
package com.obrotix.videoshow.videoslide.activity;

class RecommendAppLoadRunnable implements Runnable {

    final RecommendAppActivity activity;

    RecommendAppLoadRunnable(RecommendAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.downloadPlaylist();
    }
}
