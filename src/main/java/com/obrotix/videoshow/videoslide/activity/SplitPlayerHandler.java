/*
 * Handles player messages for the split screen and updates SplitActivity's player, surfaces, seek
 * bar and time labels. Messages are told apart only by their what code. Five codes are handled,
 * any other is ignored, and all work happens in the activity's fields and methods.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;

class SplitPlayerHandler extends Handler {

    final SplitActivity activity;

    SplitPlayerHandler(SplitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 16386 rewinds to the start and shows the play image; without a player nothing
            // happens.
            case 16386:
                if (this.activity.mediaPlayer != null) {
                    this.activity.mediaPlayer.seekTo(0);
                    this.activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    return;
                }
                return;
            case 16387:
                // 16387 with the default player only shows the surface of the current playlist
                // entry and returns without starting playback. With the VLC player it marks
                // prepared, hides vlcSurface and starts playback. Any other object goes straight
                // to startPlayback.
                if (SplitActivity.isDefMediaPlayer(message.obj)) {
                    this.activity.setSurfaceVisibility(this.activity.playlist.get(this.activity.playlistIndex), true);
                    return;
                }
                if (SplitActivity.isVlcMediaPlayer(message.obj)) {
                    this.activity.prepared = true;
                    this.activity.vlcSurface.setVisibility(View.GONE);
                }
                this.activity.startPlayback();
                return;
            case 16389:
                // 16389 marks prepared for either player type, then calls startPlayback in every
                // case.
                if (SplitActivity.isDefMediaPlayer(message.obj) || SplitActivity.isVlcMediaPlayer(message.obj)) {
                    this.activity.prepared = true;
                }
                this.activity.startPlayback();
                return;
            case 16390:
                if (this.activity.mediaPlayer != null) {
                    // 16390 carries the duration in arg2 and the position in arg1, and a negative
                    // value leaves that part unchanged. For example, arg1=5000 and arg2=60000 set
                    // the seek bar max to 60000 and seekTarget to 5000, and both labels are
                    // updated.
                    int duration = message.arg2;
                    if (duration >= 0) {
                        this.activity.lastPosition = duration;
                        this.activity.bar2Text.setText(SystemUtility.getTimeString(this.activity.lastPosition));
                        this.activity.seekBar.setMax(this.activity.lastPosition);
                    }
                    int position = message.arg1;
                    if (position >= 0) {
                        this.activity.seekTarget = position;
                        this.activity.bar1Text.setText(SystemUtility.getTimeString(this.activity.seekTarget));
                        return;
                    }
                    return;
                }
                return;
            case 16391:
                AbsMediaPlayer absMediaPlayer = (AbsMediaPlayer) message.obj;
                // 16391 resizes the video view for the player in obj, using defSurface for the
                // default player and vlcSurface otherwise.
                this.activity.adjustVideoSize(absMediaPlayer, SplitActivity.isDefMediaPlayer(absMediaPlayer) ? this.activity.defSurface : this.activity.vlcSurface, this.activity.progressValue);
                return;
            default:
                return;
        }
    }
}
