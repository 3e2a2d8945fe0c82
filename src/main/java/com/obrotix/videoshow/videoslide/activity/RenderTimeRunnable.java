/*
 * Moves the preview to the middle of the selected text's time span: the millisecond midpoint, e.g.
 * 2000 and 6000 give 4000, becomes 4.0 seconds plus clipStartTime.
 */
package com.obrotix.videoshow.videoslide.activity;

class RenderTimeRunnable implements Runnable {
    final TextPointsCallback parent;

    RenderTimeRunnable(TextPointsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        float f = (float) ((parent.parent.activity.selectedText.start_time + parent.parent.activity.selectedText.end_time) / 2);
        parent.parent.activity.glView.setRenderTime((f / 1000.0f) + parent.parent.activity.clipStartTime);
    }
}
