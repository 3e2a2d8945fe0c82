package com.obrotix.videoshow.videoslide.activity;

/**
 * Scrolls the clip list back to its start and lays its items out again after the selection has
 * been reset to the first clip.
 */
class RefreshTimelineRunnable implements Runnable {
    final EditorMessageHandler2 handler;

    RefreshTimelineRunnable(EditorMessageHandler2 parent) {
        this.handler = parent;
    }

    @Override
    public void run() {
        this.handler.activity.clipListView.resetScrollPosition();
    }
}
