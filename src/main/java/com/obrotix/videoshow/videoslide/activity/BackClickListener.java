/*
 * Handles the trim back button by resetting the tool panel, then sending message code 8 to the
 * activity's message handler.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

class BackClickListener implements View.OnClickListener{
    final EditorActivity activity;
    BackClickListener(EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {
        // The panel reset happens before the message is queued, so the handler sees the reset
        // state.
        activity.resetToolPanel();
        Message message = new Message();
        Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "bt_trim_back");
        message.what = 8;
        activity.messageHandler.sendMessage(message);
    }
}
