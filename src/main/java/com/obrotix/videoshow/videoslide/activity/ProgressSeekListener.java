/*
 * Seeks TrimActivity's player only when the user lets go of the progress bar, so dragging does not
 * issue a seek at each step.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.tool.Logger;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TrimActivity activity;

    ProgressSeekListener(TrimActivity trimactivity) {
        activity = trimactivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        int i = seekbar.getProgress();
        // Progress uses the scale PlayerHandler2 sets through setMax and setProgress, so it maps
        // directly to a player position.
        activity.mediaPlayer.seekTo(i);
        Logger.debug("cxs", "progress=" + i);
    }
}
