/*
 * Runs when a recording starts. If the recording is still running, it rewinds the preview to the
 * clip start and the video to its trim start, then resumes rendering with video sound muted.
 */
package com.obrotix.videoshow.videoslide.activity;

class RecordStartRunnable implements Runnable{
    final RecordTouchListener listener;
    RecordStartRunnable(RecordTouchListener listener){
        this.listener=listener;
    }
    public void run() {
        if (listener.activity.isAnimating)
        {
            listener.activity.glView.setRenderTime(listener.activity.clipStartTime);
            listener.activity.glView.seekVideo((int)(1000f * listener.activity.clipStartSec));
            listener.activity.glView.resumeRender();
            listener.activity.glView.setVideoMuteExt(true);
        }
    }
}
