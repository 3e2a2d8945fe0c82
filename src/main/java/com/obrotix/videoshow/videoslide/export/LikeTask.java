/*
 * Background Runnable that sends the like request for the video's media id through ApiClient. The
 * LikeCallback it passes carries the item and the clicked button on to the result tasks.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import com.obrotix.videoshow.videoslide.imageloader.ApiClient;
import com.obrotix.videoshow.videoslide.model.VideoItem;

class LikeTask implements Runnable {
    final LikeClickListener owner;

    private final VideoItem video;

    private final View view;

    LikeTask(LikeClickListener owner, VideoItem video, View view) {
        this.owner = owner;
        this.video = video;
        this.view = view;
    }

    @Override
    public void run() {
        ApiClient.likeMedia(video.media.getMediaId(), new LikeCallback(this, video, view));
    }
}
