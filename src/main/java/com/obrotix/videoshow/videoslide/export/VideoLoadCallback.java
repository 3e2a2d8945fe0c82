/*
 * Callback passed to ApiClient.loadMediaPage that keeps the page and request type asked for. Data
 * is posted to the fragment's handler as a LoadResultRunnable. A message is posted as a
 * ShowMessageTask, and loading is cleared at once on the calling thread so another request can
 * start.
 */
package com.obrotix.videoshow.videoslide.export;

import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;
import com.obrotix.videoshow.videoslide.tool.Logger;

class VideoLoadCallback implements MaterialCallback {
    final RecommendVideosFragment owner;
    private final int page;
    private final String requestType;

    VideoLoadCallback(RecommendVideosFragment owner, int page, String requestType) {
        this.owner = owner;
        this.page = page;
        this.requestType = requestType;
    }

    public void onDataLoaded(Object data) {
        owner.handler.post(new LoadResultRunnable(this, data, page, requestType));
    }

    public void onMessage(String message) {
        owner.handler.post(new ShowMessageTask(this, message));
        Logger.debug("cxs", (new StringBuilder("message a =")).append(message).toString());
        owner.loading = false;
    }
}
