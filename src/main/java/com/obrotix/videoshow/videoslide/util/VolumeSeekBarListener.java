package com.obrotix.videoshow.videoslide.util;

import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MusicSettingDialog volumeListener ;

    VolumeSeekBarListener (MusicSettingDialog dialog) {
        this.volumeListener = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The labels change only on user drags; setProgress calls update only the fields below.
        if(fromUser) {
            volumeListener.musicVolumeText.setText(progress+"%");
            volumeListener.voiceVolumeText.setText(100-progress+"%");
        }
        // Each change is written straight into the media database, so it stays even if the dialog
        // is cancelled.
        volumeListener.musicSetVideo = seekBar.getProgress(); //视频声音大小
        volumeListener.musicSetVoice = 100 - seekBar.getProgress();//音乐声音大小
        volumeListener.musicVolume = 100 - seekBar.getProgress();
        volumeListener.musicVolume = volumeListener.musicVolume / 100f;
        volumeListener.videoVolume = seekBar.getProgress();
        volumeListener.videoVolume = volumeListener.videoVolume / 100f;
        volumeListener.mediaDatabase.f_music = volumeListener.musicVolume;
        volumeListener.mediaDatabase.f_video = volumeListener.videoVolume;
        volumeListener.mediaDatabase.musicset_video = volumeListener.musicSetVideo;
        volumeListener.mediaDatabase.musicset_voice = volumeListener.musicSetVoice;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (volumeListener.player != null) {
            // The music volume is the complement of progress, so 100 would mute the music.
            float voiceValue = 100 - seekBar.getProgress();
            // Full slider is refused: it resets to 50/50 and shows a toast.
            if (voiceValue <= 0) {
                ToastUtil.show(volumeListener.context.getResources().getString(R.string.invalid_volume_setting1), -1, 1);
                seekBar.setProgress(50);
                volumeListener.musicVolumeText.setText(50+"%");
                volumeListener.voiceVolumeText.setText(50+"%");
                voiceValue= 50;
            }
            volumeListener.musicVolume = voiceValue;
            volumeListener.musicVolume = volumeListener.musicVolume / 100f;
            volumeListener.player.setVolume(volumeListener.musicVolume, volumeListener.musicVolume);
        }
    }
}
