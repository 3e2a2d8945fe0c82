/*
 * Runnable that moves the text puzzle view's token to glViewWidthChange plus half of glViewWidth
 * across and glViewTop plus half of endTime down, with both values truncated to int.
 */
package com.obrotix.videoshow.videoslide.activity;

class CenterViewRunnable implements Runnable {

    final EditorActivity activity;

    CenterViewRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.textPuzzleView.moveToken((int) (EditorActivity.glViewWidthChange + activity.glViewWidth / 2.0f),
                (int) (EditorActivity.glViewTop + activity.endTime / 2.0f));
    }

}
