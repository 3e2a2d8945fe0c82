/*
 * Posted to the handler by loadVideos for a first-page load, so the loading spinner is made
 * visible on the handler's thread.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

class ShowProgressRunnable implements Runnable {
    final RecommendVideosFragment owner;

    ShowProgressRunnable(RecommendVideosFragment owner) {
        this.owner = owner;
    }

    public void run() {
        owner.loadingProgress.setVisibility(View.VISIBLE);
    }
}
