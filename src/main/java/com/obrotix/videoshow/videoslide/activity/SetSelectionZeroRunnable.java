/*
 * Runnable that asks the editor's clip list to select the current clip's index, reading that index
 * when it runs rather than when it was posted.
 */
package com.obrotix.videoshow.videoslide.activity;

class SetSelectionZeroRunnable implements Runnable {
    final EditorMessageHandler2 handler;

    SetSelectionZeroRunnable(EditorMessageHandler2 parent) {
        this.handler = parent;
    }
    @Override
    public void run() {
        this.handler.activity.clipListView.setSelectionZero(this.handler.activity.currentClip.index);
    }
}
