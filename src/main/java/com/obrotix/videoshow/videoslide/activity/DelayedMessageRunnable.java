package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;

/**
 * Posts a message with the given code to the activity handler 50 ms later. The code selects the
 * save mode in the handler.
 */
class DelayedMessageRunnable implements Runnable {
    final PaintPadActivity activity;
    private final int       messageWhat;

    DelayedMessageRunnable(PaintPadActivity paintPadActivity, int what) {
        activity = paintPadActivity;
        messageWhat = what;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = messageWhat;
        activity.handler.sendMessageDelayed(msg,50L);
    }
}
