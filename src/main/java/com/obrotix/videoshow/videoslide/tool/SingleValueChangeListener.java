/*
 * Callback receiving a single new value from a range bar.
 */
package com.obrotix.videoshow.videoslide.tool;

public abstract interface SingleValueChangeListener<T extends Number> {
    public abstract void onValueChanged(MusicRangeSeekBar<T> bar, T value);
}
