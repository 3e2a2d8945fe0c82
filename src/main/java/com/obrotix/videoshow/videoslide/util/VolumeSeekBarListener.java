/*
 * Links the dialog's volume bar to its mix settings. Each progress change splits 100 between video
 * and music and stores both shares and their 0–1 gains in the dialog and the media database.
 * Releasing the bar applies the music gain to the preview player.
 */
package com.obrotix.videoshow.videoslide.util;

import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MusicSettingDialog dialog ;

    VolumeSeekBarListener (MusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Labels change only for user drags, while the stored values follow every change,
        // including setProgress calls.
        if(fromUser) {
            dialog.musicVolumeText.setText(progress+"%");
            dialog.voiceVolumeText.setText(100-progress+"%");
        }
        dialog.musicSetVideo = seekBar.getProgress(); //视频声音大小
        dialog.musicSetVoice = 100 - seekBar.getProgress();//音乐声音大小
        dialog.musicVolume = 100 - seekBar.getProgress();
        dialog.musicVolume = dialog.musicVolume / 100f;
        dialog.videoVolume = seekBar.getProgress();
        dialog.videoVolume = dialog.videoVolume / 100f;
        dialog.mediaDatabase.f_music = dialog.musicVolume;
        dialog.mediaDatabase.f_video = dialog.videoVolume;
        dialog.mediaDatabase.musicset_video = dialog.musicSetVideo;
        dialog.mediaDatabase.musicset_voice = dialog.musicSetVoice;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (dialog.player != null) {
            float voiceValue = 100 - seekBar.getProgress();
            // Progress 100 leaves no music volume, so the bar is reset to 50/50, which also
            // re-stores the shares, and the player gets 0.5. By contrast, progress 80 gives a gain
            // of 0.2.
            if (voiceValue <= 0) {
                ToastUtil.show(dialog.context.getResources().getString(R.string.invalid_volume_setting1), -1, 1);
                seekBar.setProgress(50);
                dialog.musicVolumeText.setText(50+"%");
                dialog.voiceVolumeText.setText(50+"%");
                voiceValue= 50;
            }
            dialog.musicVolume = voiceValue;
            dialog.musicVolume = dialog.musicVolume / 100f;
            dialog.player.setVolume(dialog.musicVolume, dialog.musicVolume);
        }
    }
}
