/*
 * Applies player event messages to ScreenshotActivity, choosing the action by msg.what. It reads
 * and writes the activity's fields and views directly, so its messages must be handled on the
 * thread that owns those views. The codes are used as follows: 16386 rewinds to zero; 16387 and
 * 16389 lead into startPlayback; 16390 pushes duration and position into the labels and seek bar;
 * 16391 resizes the surface that belongs to the player.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;

class ScreenshotHandler extends Handler {
    final ScreenshotActivity activity;

    ScreenshotHandler(ScreenshotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Rewinds to zero. If playing, it pauses and leaves the screen open; otherwise it
            // toasts and finishes.
            case 16386:
                // While playing, it pauses and rewinds the player if one exists. It then resets
                // pendingSeek, the time label and the seek bar to zero, shows the play button
                // again and clears playing. The activity stays open.
                if (this.activity.playing) {
                    if (this.activity.mediaPlayer != null) {
                        this.activity.mediaPlayer.pause();
                        this.activity.mediaPlayer.seekTo(0);
                    }
                    this.activity.pendingSeek = 0;
                    this.activity.bar1Text.setText(SystemUtility.getTimeString(this.activity.pendingSeek));
                    this.activity.seekBar.setProgress(this.activity.pendingSeek);
                    this.activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    this.activity.playing = false;
                    return;
                } else if (this.activity.mediaPlayer != null) {
                    this.activity.mediaPlayer.seekTo(0);
                    this.activity.pendingSeek = 0;
                    this.activity.bar1Text.setText(SystemUtility.getTimeString(this.activity.pendingSeek));
                    this.activity.seekBar.setProgress(this.activity.pendingSeek);
                    this.activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    ToastUtil.show("\u64ad\u653e\u5b8c\u6210", -1, 1);
                    this.activity.finish();
                    return;
                } else {
                    return;
                }
            case 16387:
                // A default player makes showSurfaceFor run for the selected playlist item, and
                // the method returns without calling startPlayback. A VLC player is marked
                // prepared and its surface is hidden before playback starts.
                if (ScreenshotActivity.isDefMediaPlayer(msg.obj)) {
                    this.activity.showSurfaceFor(this.activity.playlist.get(this.activity.selectedIndex), true);
                    return;
                } else if (ScreenshotActivity.isVlcMediaPlayer(msg.obj)) {
                    this.activity.prepared = true;
                    this.activity.vlcSurface.setVisibility(View.GONE);
                }
                // Also reached when obj is neither player type, in which case startPlayback runs
                // without prepared being set.
                this.activity.startPlayback();
                return;
            case 16389:
                // prepared is set only for the two known player types, but startPlayback runs in
                // every case.
                if (ScreenshotActivity.isDefMediaPlayer(msg.obj) || ScreenshotActivity.isVlcMediaPlayer(msg.obj)) {
                    this.activity.prepared = true;
                }
                this.activity.startPlayback();
                return;
            case 16390:
                // Nothing is updated when no player exists. Negative arguments are skipped, so a
                // sender can update only the duration or only the position. For example, arg1=5000
                // with arg2=-1 moves the bar to 5000 and leaves its max unchanged.
                if (this.activity.mediaPlayer != null) {
                    if (msg.arg2 >= 0) {
                        // The seek bar max is set before the progress, so a progress value from
                        // the same message is bounded by the new duration.
                        this.activity.videoDuration = msg.arg2;
                        this.activity.bar2Text.setText(SystemUtility.getTimeString(this.activity.videoDuration));
                        this.activity.seekBar.setMax(this.activity.videoDuration);
                    }
                    if (msg.arg1 >= 0) {
                        this.activity.pendingSeek = msg.arg1;
                        this.activity.bar1Text.setText(SystemUtility.getTimeString(this.activity.pendingSeek));
                        this.activity.seekBar.setProgress(this.activity.pendingSeek);
                        return;
                    }
                    return;
                }
                return;
            case 16391:
                // obj must be an AbsMediaPlayer or the cast throws. Every player that is not the
                // default one is sized on vlcSurface.
                AbsMediaPlayer player = (AbsMediaPlayer) msg.obj;
                this.activity.resizeSurface(player, ScreenshotActivity.isDefMediaPlayer(player) ? this.activity.defSurface : this.activity.vlcSurface, this.activity.scaleMode);
                return;
            // Unknown codes are ignored.
            default:
                return;
        }
    }
}
