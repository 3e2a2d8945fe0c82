/*
 * Toggles playback of the preview player and swaps the button background to show the next action.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;

/**
 * Play pause listener
 */
class FxPlayPauseListener implements View.OnClickListener {
    final FxActivity activity;
    FxPlayPauseListener(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isPlaying is only called once the player is known to exist.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {

            if (activity.mediaPlayer != null)
                activity.mediaPlayer.pause();
            // After pausing, the button shows the play background.
            activity.videoButton
                    .setBackgroundResource(R.drawable.btn_preview_play_select);
        } else {

            // With no player yet, the else branch runs, so a click before creation only changes
            // the button.
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.start();
            }

            // The pause background is set even when no player exists, and alertToHide(4) is then
            // called on the activity.
            activity.videoButton
                    .setBackgroundResource(R.drawable.btn_preview_pause_select);

            activity.alertToHide(4);
        }
    }

}
