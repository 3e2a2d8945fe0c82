/*
 * Receives the result of the like request, which LikeTask starts on a background thread. It posts
 * the matching success or failure task to the fragment's handler, so the toast and view changes
 * run on that handler's looper.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import com.obrotix.videoshow.videoslide.imageloader.MaterialCallback;
import com.obrotix.videoshow.videoslide.model.VideoItem;

class LikeCallback implements MaterialCallback {
    final LikeTask owner;

    private final VideoItem video;

    private final View view;

    LikeCallback(LikeTask owner, VideoItem video, View view) {
        this.owner = owner;
        this.video = video;
        this.view = view;
    }

    @Override
    public void onDataLoaded(Object result) {
        // The owner chain runs LikeTask, then LikeClickListener, then adapter, which leads to the
        // fragment's handler.
        owner.owner.adapter.fragment.handler.post(new LikeSuccessTask(this, video, view));
    }

    @Override
    public void onMessage(String error) {
        owner.owner.adapter.fragment.handler.post(new LikeFailureTask(this));
    }
}
