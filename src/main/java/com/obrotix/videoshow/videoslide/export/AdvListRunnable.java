/*
 * Runs on the home fragment's handler once adverts have loaded. It wraps the fragment's stored
 * advert list in a new AdvFlipperAdapter, then asks the fragment to set up its advert views.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

class AdvListRunnable implements Runnable {
    final AdvListCallback callback;
    private final View view;


    AdvListRunnable(AdvListCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    public void run() {
        callback.owner.adapter = new AdvFlipperAdapter(callback.owner, callback.owner.activity, callback.owner.advItems);
        callback.owner.setupAdvertisements(view);
    }
}
