/*
 * Reacts to player messages on the preview screen, keyed by numeric what codes: seeking back to
 * zero, showing surfaces and starting playback, updating the time labels and seek bar from
 * progress values, and laying out the video surface. It reads and writes shared FxActivity state
 * such as prepared, playDuration, playPosition and both surfaces. Because it sets text and seek
 * bar values, it must handle messages on the thread that owns those views.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.melvetor.danmaku.helper.SystemUtility;
import org.melvetor.danmaku.player.AbsMediaPlayer;

class FxPlayerHandler extends Handler {

    final FxActivity activity;
    FxPlayerHandler(FxActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 16386:

                // The seek back to 0 happens only once started is set and a player exists.
                if (activity.started) {
                    if (activity.mediaPlayer != null)
                        activity.mediaPlayer.seekTo(0);
                }

                break;
            case 16387:

                // For the default player the surface for the current playlist entry is made
                // visible and the case ends without starting playback; for the VLC player prepared
                // is set, its surface hidden and startPlayback called, as it is for any other
                // object.
                if (FxActivity.isDefPlayer(msg.obj)) {

                    activity.setSurfaceVisibility(activity.playlist
                            .get(activity.playIndex), true);
                    break;

                }
                if (FxActivity.isVlcPlayer(msg.obj)) {

                    activity.prepared = true;
                    activity.vlcSurface.setVisibility(View.GONE);

                }

                activity.startPlayback();

                break;

            case 16389:

                // prepared is set only when msg.obj is one of the two players, but startPlayback
                // runs either way.
                if (FxActivity.isDefPlayer(msg.obj)
                        || FxActivity.isVlcPlayer(msg.obj)) {
                    activity.prepared = true;
                }

                activity.startPlayback();

                break;

            case 16390:
                if (activity.mediaPlayer != null) {
                    // arg2 carries the duration and arg1 the current position, used as the seek
                    // bar's max and progress; a negative value is skipped so the previous one
                    // stays.
                    int duration = msg.arg2;
                    if (duration >= 0) {
                        activity.playDuration = duration;
                        activity.rightBarText.setText(SystemUtility
                                .getTimeString(activity.playDuration));

                        activity.seekBar.setMax(activity.playDuration);
                    }

                    int curtime = msg.arg1;
                    if (curtime >= 0) {
                        activity.playPosition = curtime;
                        activity.leftBarText.setText(SystemUtility
                                .getTimeString(activity.playPosition));

                        activity.seekBar.setProgress(activity.playPosition);
                    }

                    Logger.log("VIDEOEDIT", "curtime:" + activity.playPosition + "duration:"
                            + activity.playDuration);
                    // Within 500 of the end the player loops to 0; for example duration 10000 and
                    // position 9600 leave 400, so it seeks back.
                    if (activity.playDuration - activity.playPosition < 500) {
                        activity.mediaPlayer.seekTo(0);
                    }
                }

                break;

            case 16391: {

                // msg.obj must be an AbsMediaPlayer here, or the cast throws.
                AbsMediaPlayer player = (AbsMediaPlayer) msg.obj;
                // Lays out whichever surface belongs to the reporting player, using the scale
                // mode.
                SurfaceView v = (FxActivity.isDefPlayer(player) ? activity.defSurface
                        : activity.vlcSurface);
                int scale = activity.scaleMode;
                activity.layoutVideoView(player, v, scale);

                break;
            }

            default:
                break;

        }

    }

}
