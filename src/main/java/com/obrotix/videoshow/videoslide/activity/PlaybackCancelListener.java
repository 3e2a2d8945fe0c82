/*
 * When a dialog is cancelled, resumes the activity's media player and mute button state, then
 * realigns the audio service.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.content.DialogInterface;

import org.dradelor.videoeditor.database.MediaClip;

class PlaybackCancelListener implements DialogInterface.OnCancelListener {
    final EditorActivity activity;

    PlaybackCancelListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.activity.mediaPlayer != null) {
            this.activity.mediaPlayer.start();
            MediaClip clip = this.activity.mediaDatabase.getCurrentClip();
            // The clip is read only when mediaPlayer exists; its isMute flag drives the mute
            // button.
            activity.updateMuteButton(clip.isMute, false);
        }
        int clipIndex = this.activity.mediaDatabase.getCurrentClipIndex();
        if (this.activity.audioService != null) {
            // The seek target is getPreviousClipsDuration of the current index, and the GL view's
            // play state is passed along.
            this.activity.audioService.seekAudio(this.activity.mediaDatabase.getPreviousClipsDuration(clipIndex), this.activity.glView.isPlaying());
        }
    }
}
