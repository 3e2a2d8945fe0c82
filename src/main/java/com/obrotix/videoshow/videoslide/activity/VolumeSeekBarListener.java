/*
 * Drives the bar that balances video against music in the volume dialog. While the user drags it,
 * the two labels show the progress and 100 minus the progress. On release, the music share is
 * checked, stored in volumeLevel as a fraction from 0 to 1, and copied together with its
 * complement into the f_voice and f_video of every clip.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.widget.SeekBar;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;
import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.MediaClip;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final EditorActivity activity;

    private final SeekBar volumeBar;

	/**
	 * 视频音量百分百
	 */
    private final TextView videoPercentText;

	/**
	 * 音乐音量百分百
	 */
    private final TextView voicePercentText;

    VolumeSeekBarListener(EditorActivity activity, SeekBar volumeBar, TextView videoPercentText, TextView voicePercentText) {
        this.activity = activity;
        this.volumeBar = volumeBar;
        this.videoPercentText = videoPercentText;
        this.voicePercentText = voicePercentText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as the reset to 50 on release, are not echoed here; that
        // reset sets the labels itself.
        if (fromUser) {
            videoPercentText.setText((String.valueOf(progress)) + "%");
            voicePercentText.setText((String.valueOf(100 - progress)) + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        float voicePercent = 100 - seekBar.getProgress();
        // A bar at 100 leaves no music at all; this is refused with a toast, and the bar and both
        // labels go back to 50 and 50.
        if (voicePercent <= 0) {
            ToastUtil.show(activity.getResources().getString(R.string.invalid_volume_setting), -1, 1);
            volumeBar.setProgress(50);
            videoPercentText.setText((String.valueOf(50)) + "%");
            voicePercentText.setText((String.valueOf(50)) + "%");
            voicePercent = 50;
        }
        activity.volumeLevel = voicePercent;
        // Converted to a 0 to 1 fraction, e.g. 30 gives music 0.3 and video 0.7.
        activity.volumeLevel = activity.volumeLevel / 100.0f;
        Logger.debug("editor", "f_voice=" + activity.volumeLevel);
        ArrayList<MediaClip> list = activity.mediaDatabase.getClipArray();
        // Without a clip list, volumeLevel is still updated, but no clip changes.
        if (null == list) {
            return;
        }
        int count = list.size();
        // Worked once outside the loop so that every clip gets the same pair, e.g. music 0.3 and
        // video 0.7.
        float f_video = 1.0f - activity.volumeLevel;
        for (int i = 0; i < count; i++) {
            MediaClip mediaClip = list.get(i);
            mediaClip.f_video = f_video;
            mediaClip.f_voice = activity.volumeLevel;
        }
    }

}
