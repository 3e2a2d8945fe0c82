package com.obrotix.videoshow.videoslide.tool;

/**
 * Notifies a new min and max on a TextRangeSeekBar, with the thumb that moved.
 */
public interface RangeChangeListener3<T extends Number> {

	/**
	 * Values come in the bar's own Number type T; thumb tells which one moved.
	 */
	void onRangeChanged(TextRangeSeekBar<T> bar, T minValue, T maxValue, int thumb);
}
