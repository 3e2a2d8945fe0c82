/*
 * Passes the timeline volume slider on to the editor's messageHandler. Both callbacks post a
 * message with what 5 and the slider value in obj. They are told apart by a "state" string in the
 * bundle, which is "move" while dragging and "up" on release.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.VolumeSeekListener;

class VolumeSeekListenerAdapter implements VolumeSeekListener {

    final EditorActivity activity;

    VolumeSeekListenerAdapter(EditorActivity activity) {
        this.activity = activity;
    }

    /**
     * 时间轴滑动线 调节声音时 的回调方法
     */
    @Override
    public void onProgressChanged(float value) {
        Logger.debug("editor", "OnSeekBarChange value=" + value);
        Message message = new Message();
        message.what = 5;
        Bundle data = new Bundle();
        data.putString("state", "move");
        message.setData(data);
        // The float is boxed into obj, so the handler reads it back as a Float.
        message.obj = value;
        activity.messageHandler.sendMessage(message);
    }

    @Override
    public void onStopTrackingTouch(float value) {
        Message message = new Message();
        message.what = 5;
        Bundle data = new Bundle();
        data.putString("state", "up");
        message.setData(data);
        message.obj = value;
        activity.messageHandler.sendMessage(message);
    }

}
