/*
 * Seeks the video to the given time in seconds, converted to milliseconds plus 10; e.g. 2.5 gives
 * 2510.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.Logger;

class SeekPlayRunnable implements Runnable{
    final EditorMessageHandler handler;
    private final float index;
    SeekPlayRunnable(EditorMessageHandler handler,float index){
        this.handler=handler;
        this.index=index;
    }
    public void run() {
        Logger.debug("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 1: ~");
        handler.activity.glView.seekVideo((int)(1000*index)+10);
    }
}
