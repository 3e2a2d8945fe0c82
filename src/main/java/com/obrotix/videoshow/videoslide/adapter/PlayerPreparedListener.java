/*
 * Starts the adapter's shared MediaPlayer once that player reports it is prepared; preparePlayback
 * registers it.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoFileAdapter adapter;

    PlayerPreparedListener(VideoFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        adapter.mediaPlayer.start();

    }
}
