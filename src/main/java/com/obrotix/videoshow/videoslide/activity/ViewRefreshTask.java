/*
 * Clears the text overlay view's canvas and queues a redraw, doing nothing when textPuzzleView is
 * null; the same steps as DelayedViewRefreshTask.
 */
package com.obrotix.videoshow.videoslide.activity;

class ViewRefreshTask implements Runnable {
    final EditorActivity activity;

    ViewRefreshTask(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.textPuzzleView != null) {
            activity.textPuzzleView.clearCanvas();
            activity.textPuzzleView.postInvalidate();
        }
    }
}
