/*
 * Turns a tap on a clip list row into message 6 for the activity's messageHandler, carrying the
 * row position, then sets hasVoice if the GL view reports it is at the end.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class ClipItemClickListener2 implements AdapterView.OnItemClickListener {
    final EditorActivity activity;

    ClipItemClickListener2(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Message msg = new Message();
        msg.what = 6;
        // The position is boxed into obj; arg1 stays 0 on this path.
        msg.obj = position;
        msg.arg1 = 0;
        this.activity.messageHandler.sendMessage(msg);

        // When isAtEnd() is true after the message is sent, hasVoice is set.
        if (this.activity.glView.isAtEnd()) {
            this.activity.hasVoice = true;
        }
    }
}
