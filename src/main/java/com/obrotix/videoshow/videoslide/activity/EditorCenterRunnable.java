/*
 * Recentres the text puzzle view over the GL view area when run.
 */
package com.obrotix.videoshow.videoslide.activity;

class EditorCenterRunnable implements Runnable {
    final EditorActivity activity;
    EditorCenterRunnable(EditorActivity activity) { this.activity = activity; }

    /**
     * Both coordinates are computed as floats and then truncated, e.g. glViewWidthChange 0 and
     * glViewWidth 719 give x = 359.
     */
    @Override public void run() {
        // Center the puzzle text.
        activity.textPuzzleView.setCenter(
                (int) (EditorActivity.glViewWidthChange + activity.glViewWidth / 2f),
                (int) (EditorActivity.glViewTop + activity.endTime / 2f));
    }
}
