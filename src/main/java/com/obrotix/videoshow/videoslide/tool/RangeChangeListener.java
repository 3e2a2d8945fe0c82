/*
 * Callback receiving a range bar's new minimum and maximum values.
 */
package com.obrotix.videoshow.videoslide.tool;

public abstract interface RangeChangeListener<T extends Number> {
    public abstract void onRangeChanged(MusicRangeSeekBar<T> bar,
                                        T minValue, T maxValue);
}
