package com.obrotix.videoshow.videoslide.activity;

/**
 * Redraws the clip list items after the selection has been reset.
 */
class RefreshTimelineRunnable implements Runnable {
    final EditorMessageHandler2 handler;

    RefreshTimelineRunnable(EditorMessageHandler2 parent) {
        this.handler = parent;
    }

    @Override
    public void run() {
        this.handler.activity.clipListView.refreshItems();
    }
}
