/*
 * Runs once from a handler: if the GL view is not playing it calls onPlayPauseClick, then queues
 * an AutoExportTask on uiHandler to fire 25000 ms later.
 */
package com.obrotix.videoshow.videoslide.activity;

class AutoExportScheduler implements Runnable {
    final EditorActivity activity;

    AutoExportScheduler(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (!activity.glView.isPlaying()) {
            // Inside this branch isPlaying() is false, so false is what gets passed.
            activity.onPlayPauseClick(activity.glView.isPlaying(), true);
        }
        activity.uiHandler.postDelayed(new AutoExportTask(this), 1000 * 25);

    }
}
