package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import org.dradelor.videoeditor.database.SoundEntity;

/**
 * Clears the chosen background music: hides the edit layout, shows the info text and drops the
 * trim range, file path and stored BGM entry.
 */
class MusicClearListener implements View.OnClickListener {
    final MusicActivity activity;

    MusicClearListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addLayout.setVisibility(View.GONE);
        activity.infoText.setVisibility(View.VISIBLE);
        activity.startTime = "";
        activity.endTime = "";
        activity.filePath = "";
        // getBGM can return null when no music is set, so deleting is skipped then.
        SoundEntity bgm = activity.mediaDatabase.getBGM();
        if (bgm != null) {
            activity.mediaDatabase.deleteBGM(bgm);
        }
    }
}
