package com.obrotix.videoshow.videoslide.activity;

import android.media.MediaPlayer;

/**
 * Starts playback once the player is prepared and marks the given path as the one now loaded.
 */
class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicActivity activity;
    private final String path;

    MusicPreparedListener(MusicActivity musicActivity, String str) {
        activity = musicActivity;
        path = str;
    }

    @Override
    public void onPrepared(MediaPlayer m) {
        activity.mediaPlayer.start();
        // The end of the selection defaults to the full track length, so the whole track plays
        // until a range is chosen.
        activity.selectedEndTime = activity.mediaPlayer.getDuration();
        activity.isPrepared = true;
        activity.currentPath = path;
    }
}
