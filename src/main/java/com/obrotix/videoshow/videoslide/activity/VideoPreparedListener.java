/*
 * Once the player is prepared, finds the clip that the GL view's current render time falls in,
 * stores that clip's start time, and seeks mediaPlayer2 to the offset inside the clip before
 * starting it.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final EditorActivity activity;

    VideoPreparedListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer1) {
        activity.clipStartTime = activity.editModeHelper.getClipStartTime(
                activity.editModeHelper.getClipIndexByTime(
                        activity.glView.getRenderTime()));
        // Seconds are turned into milliseconds for seekTo, e.g. a render time of 12.5 with a clip
        // start of 10.0 gives 2500.
        int seekTime = (int) ((activity.glView.getRenderTime() - activity.clipStartTime) * 1000.0f);
        activity.mediaPlayer2.seekTo(seekTime);
        activity.mediaPlayer2.start();
    }
}
