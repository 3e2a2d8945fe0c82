/*
 * onReset posts a message with what 24 only when editModeHelper reports ready, so resets that
 * arrive before then are dropped. onItemPicked always posts a message with what 7 that carries the
 * picked position and path in its bundle under "position" and "path".
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.SelectionCallback;

/**
 * 把选择回调转成消息发给编辑界面的 handler
 */
class ClipSelectionListener implements SelectionCallback {

    final EditorActivity activity;

    ClipSelectionListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReset() {
        if (activity.editModeHelper.isReady()) {
            Message message = new Message();
            message.what = 24;
            activity.messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onItemPicked(int position, String data) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.what = 7;
        bundle.putInt("position", position);
        bundle.putString("path", data);
        message.setData(bundle);
        activity.messageHandler.sendMessage(message);
    }

}
