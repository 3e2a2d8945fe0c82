package com.obrotix.videoshow.videoslide.activity;

/**
 * Clears what the sticker puzzle last drew and schedules a redraw, if the view exists.
 */
class InvalidateRunnable2 implements Runnable {
    final EditorActivity activity;

    InvalidateRunnable2(EditorActivity parent) {
        this.activity = parent;
    }
    @Override
    public void run() {
        if (this.activity.stickerPuzzleView != null) {
            this.activity.stickerPuzzleView.clearCanvas();
            this.activity.stickerPuzzleView.postInvalidate();
        }
    }
}
