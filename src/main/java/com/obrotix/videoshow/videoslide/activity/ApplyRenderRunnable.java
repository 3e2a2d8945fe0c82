/*
 * Starts the GL view's output pass at the activity's current output quality when the message
 * handler runs it.
 */
package com.obrotix.videoshow.videoslide.activity;

class ApplyRenderRunnable implements Runnable{
    final EditorMessageHandler handler;
    ApplyRenderRunnable(EditorMessageHandler handler){
        this.handler=handler;
    }
    public void run() {
        handler.activity.glView.beginOutput(handler.activity.outputQuality);
    }
}
