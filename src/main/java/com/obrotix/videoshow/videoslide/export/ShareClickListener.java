/*
 * Shares the link of the VideoItem in the clicked button's tag through the fragment's shareVideo;
 * getView binds that tag.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import com.obrotix.videoshow.videoslide.model.VideoItem;

class ShareClickListener implements View.OnClickListener {
    final RecommendAdapter adapter;

    ShareClickListener(RecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        VideoItem video = (VideoItem) v.getTag();
        adapter.fragment.shareVideo(video.media.getLink());
    }
}
