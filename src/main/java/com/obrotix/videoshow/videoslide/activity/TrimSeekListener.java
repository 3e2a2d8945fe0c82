/*
 * Turns range-bar movements into trim times for the current clip. Bar values are percentages of
 * the clip's total duration: thumb 0 moves the start and thumb 1 the end. Each move updates the
 * clip's temporary trim and sends message 29 with both times and the thumb index. On release the
 * start is read again for thumb 0 and isTransitionOn is set; pressing only logs.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Bundle;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.RangeSeekBarListener;
import com.obrotix.videoshow.videoslide.tool.TrimRangeSeekBar;

import org.melvetor.danmaku.helper.SystemUtility;

class TrimSeekListener implements RangeSeekBarListener<Number> {
    final EditorActivity activity;

    TrimSeekListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(TrimRangeSeekBar<Number> bar, Number minValue, Number maxValue, int thumb) {
        Logger.debug("EditorActivity", "TrimFun rangeSeekBarOnMove minValue:" + minValue.floatValue() + " maxValue:" + maxValue.floatValue() + " selectThumb:" + thumb);
        if (thumb == 0) {
            // Percent to milliseconds, e.g. total 20000 with minValue 25 gives 5000.
            activity.trimStart = (int) (activity.currentClip.getTotalDuration() * (minValue.floatValue() / 100.0f));
            activity.timeStartView.setText("" + SystemUtility.getTimeString(activity.trimStart));
        } else if (thumb == 1) {
            activity.trimEnd = (int) (activity.currentClip.getTotalDuration() * (maxValue.floatValue() / 100.0f));
            activity.timeEndView.setText("" + SystemUtility.getTimeString(activity.trimEnd));
        }
        // Both times are sent, with the unmoved one keeping its previous value; any thumb other
        // than 0 or 1 changes neither.
        activity.currentClip.updateTrimTempDuration(activity.trimStart, activity.trimEnd);
        Message uiMessage = new Message();
        Bundle uiBundle = new Bundle();
        uiMessage.what = 29;
        uiBundle.putInt("trim_start_time", activity.trimStart);
        uiBundle.putInt("trim_end_time", activity.trimEnd);
        uiBundle.putInt("trim_select_thumb", thumb);
        uiMessage.setData(uiBundle);
        activity.messageHandler.sendMessage(uiMessage);
    }

    @Override
    public void onRangeEnd(TrimRangeSeekBar<Number> bar, Number minValue, Number maxValue, int thumb) {
        Logger.debug("EditorActivity", "TrimFun rangeSeekBarOnUp minValue:" + minValue.floatValue() + " maxValue:" + maxValue.floatValue() + " selectThumb:" + thumb);
        if (thumb == 0) {
            activity.trimStart = (int) (activity.currentClip.getTotalDuration() * (minValue.floatValue() / 100.0f));
        }
        // Set on release of either thumb.
        activity.isTransitionOn = true;
    }

    @Override
    public void onRangeStart(TrimRangeSeekBar<Number> bar, Number minValue, Number maxValue, int thumb) {
        Logger.debug("EditorActivity", "TrimFun rangeSeekBarOnDown minValue:" + minValue.floatValue() + " maxValue:" + maxValue.floatValue() + " selectThumb:" + thumb);
    }
}
