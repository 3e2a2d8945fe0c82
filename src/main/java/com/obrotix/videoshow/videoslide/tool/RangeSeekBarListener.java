package com.obrotix.videoshow.videoslide.tool;

/**
 * Receives the touch-down, drag and release of a TrimRangeSeekBar thumb with the selected range
 * and the active thumb (0 start, 1 end).
 */
public interface RangeSeekBarListener<T extends Number> {

	/**
	 * T is the Number type the bar was built with.
	 */
	void onRangeStart(TrimRangeSeekBar<T> bar, T minValue, T maxValue, int thumb);

	void onRangeChanged(TrimRangeSeekBar<T> bar, T minValue, T maxValue, int thumb);

	void onRangeEnd(TrimRangeSeekBar<T> bar, T minValue, T maxValue, int thumb);
}
