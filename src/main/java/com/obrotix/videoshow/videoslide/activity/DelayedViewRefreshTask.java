/*
 * Clears the text overlay view's canvas and requests a redraw, doing nothing while textPuzzleView
 * is null.
 */
package com.obrotix.videoshow.videoslide.activity;

class DelayedViewRefreshTask implements Runnable {
    final EditorActivity activity;

    DelayedViewRefreshTask(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.textPuzzleView != null) {
            activity.textPuzzleView.clearCanvas();
            // postInvalidate only queues the redraw, so it may be called off the UI thread.
            activity.textPuzzleView.postInvalidate();
        }
    }
}
