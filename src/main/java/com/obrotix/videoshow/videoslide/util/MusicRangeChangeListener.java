/*
 * Handles a change of both range thumbs. It converts the two 0–100 values into start and end times
 * in milliseconds of the player's track, stores the lower value in MusicActivity.rangeMinValue,
 * enforces a one-second minimum span and refreshes the dialog's time labels.
 */
package com.obrotix.videoshow.videoslide.util;

import com.obrotix.videoshow.videoslide.activity.MusicActivity;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.MusicRangeSeekBar;
import com.obrotix.videoshow.videoslide.tool.RangeChangeListener;

import org.melvetor.danmaku.helper.SystemUtility;

class MusicRangeChangeListener implements RangeChangeListener<Number> {
    final MusicSettingDialog dialog;

    MusicRangeChangeListener(MusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRangeChanged(MusicRangeSeekBar<Number> bar, Number minValue,
            Number maxValue) {
        // With a 180000 ms track, values 10 and 20 give startTime 18000 and endTime 36000.
        dialog.startTime = (int) (dialog.player.getDuration() * (minValue.floatValue() / 100f));
        dialog.endTime = (int) (dialog.player.getDuration() * (maxValue.floatValue() / 100f));
        Logger.d("cxs", "minValue=" + minValue.floatValue()
                        + "maxValue=" + maxValue.floatValue());
        MusicActivity.rangeMinValue = minValue.floatValue();
        Float.valueOf(maxValue.floatValue());
        // keep the selected range at least one second long
        if (dialog.endTime - dialog.startTime < 1000) {
            // A span shorter than a second is widened by moving the start back. For example, end
            // 600 gives start -400, which is clamped to 0 with end 1000; the bar is then reset to
            // those times as fractions of the duration.
            dialog.startTime = dialog.endTime - 1000;
            if (dialog.startTime < 0) {
                dialog.startTime = 0;
                dialog.endTime = dialog.startTime + 1000;
            }
            dialog.rangeSeekBar
                    .setNormalizedMinValue((float) dialog.startTime
                            / dialog.player.getDuration());
            dialog.rangeSeekBar
                    .setNormalizedMaxValue((float) dialog.endTime
                            / dialog.player.getDuration());
        }

        Logger.d("cxs", "setOnRangeSeekBarChangeListener music_start="
                        + dialog.startTime + "music_end=" + dialog.endTime);
        dialog.startTimeView.setText(""
                + SystemUtility.getTimeMinSecFormt(dialog.startTime));
        dialog.endTimeView.setText(""
                + SystemUtility.getTimeMinSecFormt(dialog.endTime));
    }
}
