/*
 * Reports a click on a push message to the push SDK's tracker after logging. PushMessageHandler
 * posts it to the main looper, and it reaches the application context through that handler's app
 * field.
 */
package com.obrotix.videoshow.videoslide;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

class ClickTrackRunnable implements Runnable {

    private final UMessage message;
    final PushMessageHandler owner;

    ClickTrackRunnable(PushMessageHandler pushMessageHandler, UMessage m) {
        owner = pushMessageHandler;
        message = m;
    }

    @Override
    public void run() {
        Logger.debug("MyPushIntentService", "dealWithCustomMessage()");
        UTrack.getInstance(owner.app.getApplicationContext()).trackMsgClick(message);
    }
}
