/*
 * Applies a finished page load to the RecommendVideosFragment reached through the
 * VideoLoadCallback; it runs on the fragment's handler. If a pull refresh has set lastPlayIndex to
 * -2, it resets it to -1 and drops the cached holders before the new videos are appended. It then
 * records the page, hides the spinners and marks the matching tab as loaded.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import java.util.List;

import org.dradelor.videoeditor.database.ConfigServer;

class LoadResultRunnable implements Runnable {
    final VideoLoadCallback owner;
    private final Object result;
    private final int page;
    private final String requestType;

    LoadResultRunnable(VideoLoadCallback owner, Object result, int page, String requestType) {
        this.owner = owner;
        this.result = result;
        this.page = page;
        this.requestType = requestType;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        // Unchecked cast: the result must be a List of VideoItem or null, and appendVideos treats
        // null or empty as the end of the data.
        List videos = (List) result;
        if(owner.owner.lastPlayIndex == -2) {
            owner.owner.lastPlayIndex = -1;
            owner.owner.itemViewMap.clear();
        }
        owner.owner.appendVideos(videos, page);
        // Cleared here so that later loadVideos calls are accepted again.
        owner.owner.loading = false;
        owner.owner.currentPage = page;
        owner.owner.listView.onRefreshComplete();
        owner.owner.loadingProgress.setVisibility(View.GONE);
        if(requestType.equals(ConfigServer.REQUEST_TYPE_RECOMMENT))
            owner.owner.recommendLoaded = true;
        else
        if(requestType.equals(ConfigServer.REQUEST_TYPE_RECENT))
            owner.owner.recentLoaded = true;
    }
}
