/*
 * Reacts when only the left thumb of the music range bar moves. It turns the thumb's 0–100 value
 * into a start time in milliseconds of the player's track, seeks there, keeps the range at least a
 * second long and shows both times.
 */
package com.obrotix.videoshow.videoslide.util;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.MusicRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.SingleValueChangeListener;

import org.melvetor.danmaku.helper.SystemUtility;

class LeftRangeChangeListener implements
        SingleValueChangeListener<Number> {
    final MusicSettingDialog dialog;

    LeftRangeChangeListener(MusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(MusicRangeSeekBar<Number> bar,
                                   Number singleValue) {

        // The value is a percentage, so with a 200000 ms track a value of 25 gives startTime
        // 50000.
        dialog.startTime = (int) (dialog.player.getDuration() * (singleValue
                .floatValue() / 100f));
        dialog.player.seekTo(dialog.startTime);
        Float.valueOf(singleValue.floatValue());
        // keep the selected range at least one second long
        if (dialog.endTime - dialog.startTime < 1000) {
            // Example: endTime 5000 and startTime moved to 4500 give a new startTime of 3500.
            // Under 1000 the start is set a second before endTime instead, and both thumbs are
            // then reset as fractions of the duration.
            if (dialog.startTime >= 1000) {
                dialog.startTime = dialog.startTime - 1000;
            } else {
                dialog.startTime = dialog.endTime - 1000;
            }
            dialog.rangeSeekBar
                    .setNormalizedMinValue((float) dialog.startTime
                            / dialog.player.getDuration());
            dialog.rangeSeekBar
                    .setNormalizedMaxValue((float) dialog.endTime
                            / dialog.player.getDuration());
        }

        Logger.d("cxs", "setOnLeftRangeSeekBarChangeListener music_start="
                        + dialog.startTime + "music_end=" + dialog.endTime);
        dialog.startTimeView.setText(SystemUtility.getTimeMinSecFormt(dialog.startTime));
        dialog.endTimeView.setText(""
                + SystemUtility.getTimeMinSecFormt(dialog.endTime));
    }
}
