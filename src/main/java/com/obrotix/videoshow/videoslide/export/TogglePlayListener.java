/*
 * Pauses or resumes a playing row when its VideoView is clicked, reading the item and holder from
 * the view's two tags. Items not marked playing are ignored, so clicks while loading do nothing.
 * The paused flag decides which way to go and flips with each click, and the play icon shows only
 * while paused.
 */
package com.obrotix.videoshow.videoslide.export;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.Logger;

class TogglePlayListener implements View.OnClickListener {
    final RecommendAdapter adapter;

    TogglePlayListener(RecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(null, "点击视频控件---->");
        VideoItem video = (VideoItem) v.getTag(R.id.video_fm);
        DraftViewHolder holder = (DraftViewHolder) v.getTag(R.id.videoView1);
        if (video.isPlaying()) {
            Logger.debug(null, "adas到我了3");
            if (video.isPaused()) {
                holder.videoView.resume();
                holder.playIcon.setVisibility(View.GONE);
                video.setPaused(false);
            } else {
                holder.videoView.pause();
                holder.playIcon.setVisibility(View.VISIBLE);
                video.setPaused(true);
            }
        }
    }
}
