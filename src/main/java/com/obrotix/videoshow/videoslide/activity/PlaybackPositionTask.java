/*
 * Timer task that watches the audio service's player and enforces its end time, looping back to
 * startTime or pausing.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.TimerTask;

class PlaybackPositionTask extends TimerTask {
    final AudioService service;

    PlaybackPositionTask(AudioService service) {
        this.service = service;
    }

    public void run() {
        Logger.debug("AUDIOSERVICE", "AudioService continue");
        // Any exception from the player is caught and dropped, which keeps the Timer thread alive
        // for later runs; an uncaught one would end the Timer.
        try {
            if (service.player != null && service.player.isPlaying()) {

                Logger.debug("AUDIOSERVICE", "AudioService getDuration");
                int time = service.player.getCurrentPosition();
                Logger.debug("AudioService", "time:" + time + "  duration:" + service.player.getDuration());

                // The 250 ms margin acts early: with endTime 10000, a position of 9800 gives 10050
                // and triggers.
                if ((time + 250) >= service.endTime) {
                    Logger.debug("AUDIOSERVICE", "reach end_time" + service.endTime + "seekto start_time"
                            + service.startTime + " isLoop:" + service.loop);

                    if (service.loop) {
                        service.player.seekTo(service.startTime);

                    } else {
                        service.player.pause();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

}
