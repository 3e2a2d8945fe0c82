package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.util.MusicSettingDialog;

import org.dradelor.videoeditor.database.SoundEntity;

/**
 * Plays the stored background music and opens the music setting dialog. Does nothing when no BGM
 * is set.
 */
class MusicPlayClickListener implements View.OnClickListener {
    final MusicActivity activity;

    MusicPlayClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SoundEntity bgm = activity.mediaDatabase.getBGM();
        if (bgm != null) {
            activity.playMusic(bgm.path);
            // The dialog is built once and reused on later clicks.
            if (activity.musicController == null) {
                activity.musicController = new MusicSettingDialog(activity, activity.mediaPlayer, activity, activity.mediaDatabase);
            }
            // Resets the dialog's music state before every show, so earlier settings don't carry
            // over.
            activity.musicController.clearMusic();
            activity.musicController.show();
        }
    }
}
