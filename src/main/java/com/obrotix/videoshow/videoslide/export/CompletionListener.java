/*
 * Returns a row to its idle look when playback finishes. The thumbnail and the tapped play icon
 * reappear, the spinner hides, the player stops and the item's playing flag is cleared.
 */
package com.obrotix.videoshow.videoslide.export;

import android.media.MediaPlayer;
import android.view.View;

import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.Logger;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final PlayClickListener owner;

    private final DraftViewHolder holder;
    private final View view;
    private final VideoItem video;

    CompletionListener(PlayClickListener owner, DraftViewHolder holder, View view, VideoItem video) {
        this.owner = owner;
        this.holder = holder;
        this.view = view;
        this.video = video;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        holder.thumbnail.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        mp.stop();
        // RecommendAdapter.getView reads isPlaying on every bind, so a row bound later with this
        // flag still set would keep hiding its thumbnail and play icon.
        video.setPlaying(false);
        Logger.debug(null, "播放");
    }
}
