/*
 * Queued by SimpleMapAdapter.notifyDataSetChanged so that reloading images for the visible rows
 * runs on the handler, not inline.
 */
package com.obrotix.videoshow.videoslide.adapter;

class NotifyRefreshRunnable implements Runnable {
    final SimpleMapAdapter outerAdapter;

    NotifyRefreshRunnable(SimpleMapAdapter outerAdapter){
       this.outerAdapter =outerAdapter;
    }
    @Override
    public void run() {
        outerAdapter.reloadVisibleImages();
    }
}
