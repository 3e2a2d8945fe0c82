/*
 * Feeds the slider's progress into the activity's eraser size and reapplies the eraser settings.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;

class PaintPadAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PaintPadActivity activity;
    PaintPadAlphaSeekListener(PaintPadActivity activity) { this.activity = activity; }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every change, including ones set in code, because fromUser is not checked;
        // progress is used unscaled as the size.
        activity.eraserSize = progress;
        activity.applyEraserSettings();
    }
    @Override public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override public void onStopTrackingTouch(SeekBar seekBar) { }
}
