/*
 * Callback that receives a RangeSeekBar, its current minimum and maximum values in the bar's
 * number type, and an int touch argument.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface RangeChangeListener2<T extends Number> {

	void onRangeChanged(RangeSeekBar<T> rangeSeekBar, T minValue, T maxValue,
			int touch);

}
