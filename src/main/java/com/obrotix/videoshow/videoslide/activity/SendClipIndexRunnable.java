/*
 * Sends message code 6 to the activity's message handler, with the index of the clip found at
 * lastTouchX as obj and arg1 set to 1.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;

class SendClipIndexRunnable implements Runnable{
    final EditorMessageHandler handler;

    SendClipIndexRunnable(EditorMessageHandler handler){
        this.handler=handler;
    }
    public void run() {
        Message message = new Message();
        message.what = 6;
        message.obj = handler.activity.editModeHelper.getClipIndexByTime(handler.activity.lastTouchX);
        message.arg1 = 1;
        handler.activity.messageHandler.sendMessage(message);
    }
}
