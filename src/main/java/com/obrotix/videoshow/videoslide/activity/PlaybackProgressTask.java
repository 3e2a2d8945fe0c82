package com.obrotix.videoshow.videoslide.activity;

import java.util.TimerTask;

import com.obrotix.videoshow.videoslide.tool.Logger;

/**
 * Timer tick that keeps playback within the chosen range. When the position reaches
 * selectedEndTime it loops back to the start or pauses.
 */
class PlaybackProgressTask extends TimerTask {
    final MusicActivity activity;

    PlaybackProgressTask(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.mediaPlayer != null) {
                if (activity.mediaPlayer.isPlaying()) {
                    int time = activity.mediaPlayer.getCurrentPosition();
                    Logger.log("MusicActivity", "time:" + time + "duration:" + activity.mediaPlayer.getDuration());
                    // With a 60000 ms track and an end of 30000, a tick at 30050 seeks to
                    // selectedStartTime when looping and pauses otherwise.
                    if (time >= activity.selectedEndTime) {
                        Logger.log("MusicActivity", "reach end_time" + activity.selectedEndTime + "seekto start_time" + activity.selectedStartTime);
                        if (activity.looping) {
                            activity.mediaPlayer.seekTo(activity.selectedStartTime);
                        } else {
                            activity.mediaPlayer.pause();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
