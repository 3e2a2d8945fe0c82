/*
 * Runnable that moves the text puzzle view's token to the x and y offsets stored on selectedText,
 * which must be non-null when it runs.
 */
package com.obrotix.videoshow.videoslide.activity;

class MoveToTextOffsetRunnable implements Runnable {
    final EditorActivity activity;

    MoveToTextOffsetRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.textPuzzleView.moveToken(activity.selectedText.offset_x, activity.selectedText.offset_y);
    }
}
