/*
 * Click listener that flips the mute flag on the media database's current clip and passes the new
 * state to the activity so it can refresh its mute button.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import org.dradelor.videoeditor.database.MediaClip;

class MuteClickListener implements View.OnClickListener {
    final EditorActivity activity;

    MuteClickListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }

    @Override
    public void onClick(View view) {
        MediaClip mediaClip = this.activity.mediaDatabase.getCurrentClip();
        mediaClip.isMute = !mediaClip.isMute;
        this.activity.updateMuteButton(mediaClip.isMute, true);
    }
}
