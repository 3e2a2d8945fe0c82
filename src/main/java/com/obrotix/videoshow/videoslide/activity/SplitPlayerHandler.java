package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;

/**
 * Handles player events on the thread that owns this handler.
 */
class SplitPlayerHandler extends Handler {

    final SplitActivity activity;

    SplitPlayerHandler(SplitActivity splitMusicActivity) {
        this.activity = splitMusicActivity;
    }


    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 16386: playback back at the start; the icon is reset to play.
            case 16386:
                if (this.activity.mediaPlayer != null) {
                    this.activity.mediaPlayer.seekTo(0);
                    this.activity.playPauseButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    return;
                }
                return;
            case 16387:
                // For the default player this case falls back to selecting the player again. A
                // custom player is marked loaded and its surface hidden.
                if (SplitActivity.isDefaultPlayer(message.obj)) {
                    this.activity.selectMediaPlayer((String) this.activity.playList.get(this.activity.playListIndex), true);
                    return;
                }
                if (SplitActivity.isCustomPlayer(message.obj)) {
                    this.activity.playerLoaded = true;
                    this.activity.customSurfaceView.setVisibility(View.GONE);
                }
                this.activity.startMediaPlayer();
                return;
            case 16389:
                // Both player kinds are marked loaded before the player is started.
                if (SplitActivity.isDefaultPlayer(message.obj) || SplitActivity.isCustomPlayer(message.obj)) {
                    this.activity.playerLoaded = true;
                }
                this.activity.startMediaPlayer();
                return;
            case 16390:
                // Negative arg values mean "unknown" and leave the current value as it is; arg2 is
                // the duration and arg1 the position.
                if (this.activity.mediaPlayer != null) {
                    int i = message.arg2;
                    if (i >= 0) {
                        this.activity.totalDuration = i;
                        this.activity.durationText.setText(SystemUtility.getTimeString(this.activity.totalDuration));
                        // The seek bar max follows the duration, so seek progress maps directly to
                        // player time.
                        this.activity.progressSeekBar.setMax(this.activity.totalDuration);
                    }
                    int i2 = message.arg1;
                    if (i2 >= 0) {
                        this.activity.currentPosition = i2;
                        this.activity.positionText.setText(SystemUtility.getTimeString(this.activity.currentPosition));
                        return;
                    }
                    return;
                }
                return;
            case 16391:
                AbsMediaPlayer absMediaPlayer = (AbsMediaPlayer) message.obj;
                // Resizes whichever surface belongs to the reporting player.
                this.activity.changeSurfaceSize(absMediaPlayer, SplitActivity.isDefaultPlayer(absMediaPlayer) ? this.activity.defaultSurfaceView : this.activity.customSurfaceView, this.activity.surfaceSizeMode);
                return;
            default:
                return;
        }
    }
}
