package com.obrotix.videoshow.videoslide.export;

import android.view.View;

/**
 * Builds the ad adapter on the handler's thread, then sets up the ad views with it.
 */
class AdvListRunnable implements Runnable {
    final AdvListCallback callback;
    private final View view;


    AdvListRunnable(AdvListCallback c1, View view2) {
        this.callback = c1;
        this.view = view2;
    }

    public void run() {
        callback.owner.adapter = new AdvFlipperAdapter(callback.owner, callback.owner.activity, callback.owner.advItems);
        callback.owner.setupAdvertisements(view);
    }
}
