/*
 * Forwards a clip reorder from the PairChangeListener callback to the editor's messageHandler as a
 * message with what 17, carrying the old and new positions in its bundle under "fromPosition" and
 * "toPosition", so the editor handles the move through its message queue.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.PairChangeListener;

class ClipMoveListenerAdapter implements PairChangeListener {

    final EditorActivity activity;

    ClipMoveListenerAdapter(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPairChanged(int fromPosition, int toPosition) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.what = 17;
        bundle.putInt("fromPosition", fromPosition);
        bundle.putInt("toPosition", toPosition);
        message.setData(bundle);
        activity.messageHandler.sendMessage(message);
    }

}
