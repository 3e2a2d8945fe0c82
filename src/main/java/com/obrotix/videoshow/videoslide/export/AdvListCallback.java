/*
 * Receives the advert list from a material loader. A non-empty list is stored on the home
 * fragment, and adapter setup is posted to the fragment's handler. A message leaves the fragment
 * holding an empty list and sets nothing up.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import com.obrotix.videoshow.videoslide.advert.MediaItem;

import java.util.ArrayList;
import java.util.List;

class AdvListCallback implements com.obrotix.videoshow.videoslide.imageloader.MaterialCallback {
    private final View view;
    final HomeFragment owner;


    AdvListCallback(HomeFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public void onDataLoaded(Object obj) {
        owner.advItems = (List<MediaItem>) obj;
        if (owner.advItems.size() > 0) {
            owner.handler.post(new AdvListRunnable(this, view));
        }
    }

    public void onMessage(String msg) {
        owner.advItems = new ArrayList<>();
    }
}
