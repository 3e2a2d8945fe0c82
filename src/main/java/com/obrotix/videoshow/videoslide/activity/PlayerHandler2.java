/*
 * Handles TrimActivity's player messages by code. It starts playback once a player reports in,
 * mirrors duration and position into the labels and seek bar, closes the screen with a toast when
 * opening fails, and fits the video to the surface that matches the player. The duration it stores
 * in pendingEnd is the base that the trim range and the export size estimates read later.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;

class PlayerHandler2 extends Handler {
    final TrimActivity activity;

    PlayerHandler2(TrimActivity trimactivity) {
        super();
        activity = trimactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 16389:
                // Only a message carrying one of the activity's own players marks it prepared, but
                // startPlayback runs either way.
                if (activity.isDefMediaPlayer(message.obj) || activity.isVlcMediaPlayer(message.obj)) {
                    activity.prepared = true;
                }
                activity.startPlayback();
                break;

            case 16390:
                if (activity.mediaPlayer != null) {
                    int duration = message.arg2;
                    // Negative arguments are skipped, so a message can update only the duration,
                    // only the position, or both.
                    if (duration >= 0) {
                        activity. pendingEnd = duration;
                        activity.barLabelTwo.setText(SystemUtility.getTimeString(activity.pendingEnd));
                        activity.seekBar.setMax(activity.pendingEnd);
                        // The trim end label takes the duration only on the first report, so a
                        // later duration message does not overwrite a range the user has set.
                        if (!activity.mediaReady) {
                            activity.trimEndView.setText("" + SystemUtility.getTimeString(activity.pendingEnd));
                            activity.mediaReady = true;
                        }
                    }
                    int cur = message.arg1;
                    if (cur >= 0) {
                        activity. pendingStart = cur;
                        activity.barLabelOne.setText(SystemUtility.getTimeString(activity.pendingStart));
                        activity.seekBar.setProgress(activity.pendingStart);
                    }
                }
                break;

            case 16386:
                activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                break;

            case 16387:
                ToastUtil.showToast(activity.getResources().getString(R.string.openvideo_error), -1,1);
                activity.finish();
                break;

            case 16391:
                AbsMediaPlayer absmediaplayer = (AbsMediaPlayer)message.obj;
                SurfaceView surfaceview;
                // The default player renders on defSurfaceView, and any other player goes to
                // vlcSurfaceView.
                if (activity.isDefMediaPlayer(absmediaplayer))
                    surfaceview = activity.defSurfaceView;
                else
                    surfaceview = activity.vlcSurfaceView;

                activity.fitVideoToView(absmediaplayer, surfaceview,activity.counter);
                break;
        }
    }
}
