package com.obrotix.videoshow.videoslide.paintviews;

import android.widget.SeekBar;

/**
 * Told by ColorPickerSeekBar when its position moves; color is the colour int under the new
 * position.
 */
public interface ColorSeekBarChangeListener {
    /**
     * fromUser is false when the position was set in code.
     */
    void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
