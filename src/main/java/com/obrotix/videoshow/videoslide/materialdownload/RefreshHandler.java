/*
 * Handles the message LoadRunnable sends after a load: with a callback set, it reports status 4
 * and sets loadingPending, which RefreshScrollListener needs before starting another load; other
 * message codes are ignored.
 */
package com.obrotix.videoshow.videoslide.materialdownload;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final ListViewRefresh owner;

    RefreshHandler(ListViewRefresh owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // sent by LoadRunnable once the load callback has returned
        case 1:
            if (owner.callback != null) {
                owner.callback.onStateChanged(4);
                owner.loadingPending = true;
            }
            break;
        default:
            break;
        }

    }

}
