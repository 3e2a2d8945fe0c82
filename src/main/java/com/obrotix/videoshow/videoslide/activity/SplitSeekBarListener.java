/*
 * Seeks only when the user releases the split seek bar; progress changes during a drag have no
 * effect.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.melvetor.danmaku.helper.SystemUtility;

class SplitSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final SplitActivity activity;

    SplitSeekBarListener(SplitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in the same unit as the duration, which is set as the seek bar max.
        int progress = seekBar.getProgress();
        // The released value seeks the player, updates the split time label and becomes
        // splitPosition, the split point that SplitApplyListener passes on.
        this.activity.mediaPlayer.seekTo(progress);
        Logger.debug("cxs", "progress=" + progress);
        this.activity.splitBarText.setText(SystemUtility.getTimeString(progress));
        this.activity.splitPosition = progress;
    }
}
