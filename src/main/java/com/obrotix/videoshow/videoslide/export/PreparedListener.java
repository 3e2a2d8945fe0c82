/*
 * Runs once the player is ready. It hides the thumbnail and spinner and moves the item from
 * loading to playing. It then turns on looping and starts the VideoView, and counts the play under
 * a recent or recommend analytics event chosen by the fragment's requestType.
 */
package com.obrotix.videoshow.videoslide.export;

import android.media.MediaPlayer;
import android.view.View;

import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.ConfigServer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final PlayClickListener owner;

    private final DraftViewHolder holder;
    private final VideoItem video;

    PreparedListener(PlayClickListener owner, DraftViewHolder holder, VideoItem video) {
        this.owner = owner;
        this.holder = holder;
        this.video = video;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        holder.thumbnail.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        video.setLoading(false);
        video.setPlaying(true);

        // With looping on, the player restarts at the end instead of finishing, so
        // CompletionListener is normally not reached.
        mp.setLooping(true);
        holder.videoView.start();
        Logger.debug(null, "adas到我了１");

        // As in ErrorListener, a null requestType falls to the recommend event.
        if (ConfigServer.REQUEST_TYPE_RECENT.equalsIgnoreCase(owner.adapter.fragment.requestType)) {
            com.umeng.analytics.MobclickAgent.onEvent(owner.adapter.context, "VIDEO_PLAY_CNT_RECENT");
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(owner.adapter.context, "VIDEO_PLAY_CNT_RECOMMEND");
        }
    }
}
