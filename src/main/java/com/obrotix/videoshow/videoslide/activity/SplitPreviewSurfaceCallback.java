/*
 * Ties the default-player surface to the player's lifetime: creation builds a player (flag true)
 * for the current playlist entry on defHolder, a change rebinds the display, and destruction
 * releases the player.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.SurfaceHolder;

class SplitPreviewSurfaceCallback implements SurfaceHolder.Callback {

    final SplitActivity activity;

    SplitPreviewSurfaceCallback(SplitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // mediaPlayer must already exist by the time the surface changes, since it is used without
        // a null check.
        this.activity.mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.activity.createMediaPlayer(true, this.activity.playlist.get(this.activity.playlistIndex), this.activity.defHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.activity.destroyMediaPlayer(true);
    }
}
