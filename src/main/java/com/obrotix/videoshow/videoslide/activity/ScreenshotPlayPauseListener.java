/*
 * Toggles playback of the screenshot preview and swaps the button image to match.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;

class ScreenshotPlayPauseListener implements View.OnClickListener {

    final ScreenshotActivity activity;

    ScreenshotPlayPauseListener(ScreenshotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // When there is no player, a click does nothing.
        if (activity.mediaPlayer != null) {
            if (activity.mediaPlayer.isPlaying()) {

                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.pause();
                }

                // While paused, the button shows the play image; while playing, it shows the pause
                // image.
                activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);

            } else {
                if (activity.mediaPlayer != null) {
                    activity.mediaPlayer.start();
                }
                activity.videoButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
                // handleAction(4) is triggered only when playback resumes, right after start.
                activity.handleAction(4);
            }
        }
    }
}
