/*
 * Toggles playback of the split preview. A playing player is paused and the button shows the play
 * image; a stopped one is started, the button shows pause, and handleState(4) is called.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.R;

class SplitPlayPauseListener implements View.OnClickListener {

    final SplitActivity activity;

    SplitPlayPauseListener(SplitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // With no player, the click is ignored and the button image stays as it is.
        if (this.activity.mediaPlayer != null) {
            if (this.activity.mediaPlayer.isPlaying()) {
                if (this.activity.mediaPlayer != null) {
                    this.activity.mediaPlayer.pause();
                }
                this.activity.videoButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                return;
            }
            if (this.activity.mediaPlayer != null) {
                this.activity.mediaPlayer.start();
            }
            this.activity.videoButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
            // handleState is called only on the start path, never on pause.
            this.activity.handleState(4);
        }
    }
}
