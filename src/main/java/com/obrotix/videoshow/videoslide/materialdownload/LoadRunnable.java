/*
 * Queued on the owner's executor by RefreshScrollListener: when a callback is set, it runs
 * onLoadStart and then sends message 1 to refreshHandler, which reports status 4.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

class LoadRunnable implements Runnable {
    final RefreshScrollListener scrollListener;

    LoadRunnable(final RefreshScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void run() {
        if (scrollListener.owner.callback != null) {
            scrollListener.owner.callback.onLoadStart();
            scrollListener.owner.refreshHandler.sendEmptyMessage(1);
        }
    }
}
