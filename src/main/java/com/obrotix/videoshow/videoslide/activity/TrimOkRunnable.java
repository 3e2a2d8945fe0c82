/*
 * Finishes a trim: it shows transitions by index 1, moves the preview to the activity's
 * renderTime, seeks the video to the current clip's trim start when there is a clip, resumes
 * rendering, and stops the audio service and media player.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.Logger;

class TrimOkRunnable implements Runnable{
    final EditorMessageHandler handler;
    TrimOkRunnable(EditorMessageHandler handler){this.handler=handler;}
    public void run() {
        handler.activity.glView.setAllTransOnlyShowIndex(1);
        handler.activity.glView.setRenderTime(handler.activity.renderTime);
        if (handler.activity.currentClip!=null){
            Logger.debug("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_TRIM_OK: ~");
            // getTrimStartTime is passed through unchanged because it is already in milliseconds.
            handler.activity.glView.seekVideo(handler.activity.currentClip.getTrimStartTime());
        }
        handler.activity.glView.resumeRender();
        handler.activity.stopAudioService();
        handler.activity.stopMediaPlayer();
    }
}
