/*
 * Ties the default player to its surface: creation builds the player for the current playlist
 * entry on defHolder, changes pass the holder to mediaPlayer, and destruction tears the player
 * down.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.SurfaceHolder;

/**
 * Preview surface callback
 */
class FxPreviewSurfaceCallback implements SurfaceHolder.Callback {
    final FxActivity activity;
    FxPreviewSurfaceCallback(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // mediaPlayer must already exist by now, since it is used without a null check.
        activity.mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.createMediaPlayer(true,
                activity.playlist.get(activity.playIndex),
                activity.defHolder);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.destroyMediaPlayer(true);
    }

}
