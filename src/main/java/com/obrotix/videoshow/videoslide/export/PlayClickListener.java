/*
 * Starts playback when a row's play icon is tapped. The item and holder come from the icon's two
 * tags set in getView. The icon hides, the spinner shows and the item is marked loading. The
 * VideoView then gets the URI plus prepared, completion, touch and error listeners that finish or
 * undo this state.
 */
package com.obrotix.videoshow.videoslide.export;

import android.net.Uri;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.Logger;

class PlayClickListener implements View.OnClickListener {
    final RecommendAdapter adapter;

    PlayClickListener(RecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // R.id.video_fm and R.id.videoView1 serve only as tag keys here, matching the keys
        // RecommendAdapter.getView uses.
        VideoItem video = (VideoItem) v.getTag(R.id.video_fm);
        DraftViewHolder holder = (DraftViewHolder) v.getTag(R.id.videoView1);
        v.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        video.setLoading(true);

        Uri videoURI = Uri.parse(video.media.getVideoUrl());
        holder.videoView.setVideoURI(videoURI);
        holder.videoView.requestFocus();
        // Remembers the fragment's playVideoIndex as the last played row; ErrorListener sets it
        // back to -1 if playback fails.
        adapter.fragment.lastPlayIndex = adapter.fragment.playVideoIndex;
        holder.videoView.setOnPreparedListener(new PreparedListener(this, holder, video));
        holder.videoView.setOnCompletionListener(new CompletionListener(this, holder, v, video));
        holder.videoView.setOnTouchListener(new TouchToggleListener(this, holder));
        holder.videoView.setOnErrorListener(new ErrorListener(this, holder, v, video));
        Logger.debug("cxs", "videoClickListener = " + video.media.getVideoUrl());
    }
}
