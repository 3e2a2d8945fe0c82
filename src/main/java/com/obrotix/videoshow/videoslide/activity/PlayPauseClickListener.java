/*
 * Toggles TrimActivity's player between paused and playing and swaps the preview button background
 * to offer the opposite action; it does nothing while no player exists.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;

class PlayPauseClickListener implements View.OnClickListener {
    final TrimActivity activity;

    PlayPauseClickListener(TrimActivity trimActivity) {
        activity = trimActivity;
    }

    @Override
    public void onClick(View view) {

            if (activity.mediaPlayer != null) {

            // Branches on the player's live state rather than a stored flag, so the toggle stays
            // correct after PlayerHandler2's 16386 message has set the play image.
            if (activity.mediaPlayer.isPlaying()) {
                if (activity.mediaPlayer != null)
                	activity.mediaPlayer.pause();
                activity.previewButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            } else {
                if (activity.mediaPlayer != null)
                	activity.mediaPlayer.start();
                activity.previewButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
                // Event 4 is handled only when playback starts.
                activity.handleEvent(4);
            }
        }
    }
}
