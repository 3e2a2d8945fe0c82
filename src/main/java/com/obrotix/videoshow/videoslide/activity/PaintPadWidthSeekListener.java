/*
 * Feeds the slider's progress into the pen size and reapplies the pen settings.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;

class PaintPadWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PaintPadActivity activity;
    PaintPadWidthSeekListener(PaintPadActivity activity) { this.activity = activity; }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change is applied, including ones made in code, because fromUser is not checked;
        // the progress value is used unscaled.
        activity.penSize = progress;
        activity.applyPenSettings();
    }
    @Override public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override public void onStopTrackingTouch(SeekBar seekBar) { }
}
