/*
 * Turns the range bar's thumb values into trim times on TrimActivity, updates the start and end
 * labels, and seeks the player to whichever thumb moved.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.RangeChangeListener2;
import com.obrotix.videoshow.videoslide.tool.RangeSeekBar;

import org.melvetor.danmaku.helper.SystemUtility;

class TrimSeekBarListener implements RangeChangeListener2<Number> {

    final TrimActivity activity;

    TrimSeekBarListener(TrimActivity trimactivity) {
        activity = trimactivity;
    }

    @Override
    public void onRangeChanged(RangeSeekBar<Number> rangeseekbar, Number minValue, Number maxValue, int thumb) {
        // Thumb values are percentages of pendingEnd: with 60000 and thumbs at 25 and 50, the
        // range becomes 15000 to 30000.
        activity.rangeStart = (int)((float)activity.pendingEnd * (minValue.floatValue() / 100F));
        activity.rangeEnd = (int)((float)activity.pendingEnd * (maxValue.floatValue() / 100F));
         int oldStart = activity.rangeStart;
        // Crossed thumbs are swapped so rangeStart never exceeds rangeEnd; oldStart holds the
        // start value from before the swap.
        if (activity.rangeEnd < activity.rangeStart) {
        	activity.rangeStart = activity.rangeEnd;
        	activity.rangeEnd = oldStart;
        }
        activity.trimStartView.setText("" + SystemUtility.getTimeString(activity.rangeStart));
        activity.trimEndView.setText("" + SystemUtility.getTimeString(activity.rangeEnd));
      
        if (activity.mediaPlayer != null) {
            // Thumb 0 seeks to the start; any other thumb value seeks to the end.
            if (thumb == 0)
            	activity.mediaPlayer.seekTo(activity.rangeStart);
            else if (activity.mediaPlayer != null)
            	activity.mediaPlayer.seekTo(activity.rangeEnd);
            Logger.debug("TRIM SEEK", "trim_start " + activity.rangeStart + ",trim_end " + activity.rangeEnd);
        }
    }
}
