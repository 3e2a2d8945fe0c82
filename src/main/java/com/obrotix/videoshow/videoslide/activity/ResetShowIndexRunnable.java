/*
 * Clears isPaused2. For a video clip whose render position is at least clipStartTime + 1 (e.g. 5.0
 * for a clip starting at 4.0), it also shows all transitions again via index -1.
 */
package com.obrotix.videoshow.videoslide.activity;

import org.dradelor.videoeditor.database.VideoEditData;

class ResetShowIndexRunnable implements Runnable{
    final EditorMessageHandler handler;
    ResetShowIndexRunnable(EditorMessageHandler handler){
        this.handler=handler;
    }
    public void run() {
        EditorActivity.isPaused2 = false;
        if ((handler.activity.renderPosition >= handler.activity.clipStartTime + 1) && (handler.activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE)) {
            handler.activity.glView.setAllTransOnlyShowIndex(-1);
        }
    }
}
