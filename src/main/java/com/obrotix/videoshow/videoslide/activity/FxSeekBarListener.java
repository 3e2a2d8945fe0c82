package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.tool.Logger;

class FxSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FxActivity activity;
    FxSeekBarListener(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags seek; progress updates from playback must not seek again.
        if (fromUser) {
            // Progress is in the same units as the seek bar maximum, which the player handler sets
            // from the duration.
            activity.mediaPlayer.seekTo(progress);
            Logger.log("cxs", "progress=" + progress);
        }
    }

}
