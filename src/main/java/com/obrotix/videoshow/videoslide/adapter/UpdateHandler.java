/*
 * Applies list changes that arrive as messages to the adapter's entries on the handler's thread,
 * then redraws the list; the adapter hands it to VideoEditUtils.startExportThread.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.os.Handler;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.HashMap;

class UpdateHandler extends Handler {

    final VideoFileAdapter adapter;

    UpdateHandler(VideoFileAdapter adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Plain redraw request; it is ignored while the list is empty.
            case 0:
                if (adapter.entries.size() > 0) {
                    Logger.log("UNIPLAYER", "receive update listview msg");
                    adapter.notifyDataSetChanged();
                }
                break;
            // The message object must be a map with keys index, name and path; the entry at that
            // index gets the new title and path.
            case 1:
                @SuppressWarnings("unchecked")
                HashMap<String, Object> hm = (HashMap<String, Object>) msg.obj;
                int pos = (Integer) hm.get("index");
                adapter.entries.get(pos).title = hm.get("name").toString();
                adapter.entries.get(pos).path = hm.get("path").toString();
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The boxed index is unboxed to int, so remove(int) drops the entry at that
                // position rather than searching for an equal object.
                int p = (Integer) msg.obj;
                adapter.entries.remove(p);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
