/*
 * Seeks the screenshot preview as the user drags the slider.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.tool.Logger;

class ScreenshotSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ScreenshotActivity activity;

    ScreenshotSeekListener(ScreenshotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes set in code are ignored, so only drags seek; progress is passed to seekTo, which
        // MediaPlayer reads as milliseconds, e.g. 5000 seeks to 5 s.
        if ((fromUser) && (this.activity.mediaPlayer != null)) {
            this.activity.mediaPlayer.seekTo(progress);
            Logger.debug("cxs", "progress=" + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
