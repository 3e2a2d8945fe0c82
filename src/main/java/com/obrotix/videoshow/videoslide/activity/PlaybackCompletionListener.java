/*
 * Stops the player when playback finishes, which puts it in the stopped state, so it must be
 * prepared again before another start.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final EditorActivity activity;

    PlaybackCompletionListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer1) {
        mediaPlayer1.stop();
    }
}
