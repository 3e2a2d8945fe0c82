/*
 * Undoes a failed playback on one row. It stops the player when one is passed and stops the
 * VideoView. It resets the fragment's lastPlayIndex, restores the play icon, clears the playing
 * flag and shows an error toast. It then counts the failure under a recent or recommend analytics
 * event.
 */
package com.obrotix.videoshow.videoslide.export;

import android.media.MediaPlayer;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.model.VideoItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import org.dradelor.videoeditor.database.ConfigServer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final PlayClickListener owner;

    private final DraftViewHolder holder;
    private final View view;
    private final VideoItem video;

    ErrorListener(PlayClickListener owner, DraftViewHolder holder, View view, VideoItem video) {
        this.owner = owner;
        this.holder = holder;
        this.view = view;
        this.video = video;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != null) {
            mp.setLooping(false);
            mp.stop();
        }
        holder.videoView.stopPlayback();
        // -1 means no row counts as the last played one; ShowMessageTask also turns its -2 marker
        // into this value.
        owner.adapter.fragment.lastPlayIndex = -1;
        holder.progressBar.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        video.setPlaying(false);
        ToastUtil.show(R.string.recomment_video_play_error);

        // equalsIgnoreCase is called on the constant, so a null requestType takes the recommend
        // branch instead of throwing.
        if (ConfigServer.REQUEST_TYPE_RECENT.equalsIgnoreCase(owner.adapter.fragment.requestType)) {
            com.umeng.analytics.MobclickAgent.onEvent(owner.adapter.context, "VIDEO_PLAY_ERR_CNT_RECENT");
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(owner.adapter.context, "VIDEO_PLAY_ERR_CNT_RECOMMEND");
        }
        //return true, 防止onCompletion回调被调用
        return true;
    }
}
