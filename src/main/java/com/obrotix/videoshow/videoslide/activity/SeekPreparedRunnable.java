/*
 * Performs the same seek as SeekPlayRunnable under a different log message: seconds are scaled to
 * milliseconds and 10 is added, so 0.75 gives 760.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.Logger;

class SeekPreparedRunnable implements Runnable{
    final EditorMessageHandler handler;
    private final float index;
    SeekPreparedRunnable(EditorMessageHandler handler,float index){
        this.handler=handler;
        this.index=index;
    }
    public void run() {
        Logger.debug("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
        handler.activity.glView.seekVideo((int)(1000*index)+10);
    }
}
