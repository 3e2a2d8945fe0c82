/*
 * While a recording runs, sends message code 13 carrying the record start timestamp to the message
 * handler and reposts itself every 100 ms; it stops rescheduling once isAnimating is cleared.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;

class RecordTickRunnable implements Runnable{
    final RecordTouchListener listener;
    RecordTickRunnable( RecordTouchListener listener){
        this.listener=listener;
    }
    public void run() {
        if (listener.activity.isAnimating) {
            try {
                Message message = new Message();
                message.what = 13;
                message.obj = listener.activity.lastSeekTime;
                listener.activity.messageHandler.sendMessage(message);
                // The first run happens on a new thread, and later runs on the UI handler's
                // thread.
                listener.activity.uiHandler.postDelayed(this,100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
