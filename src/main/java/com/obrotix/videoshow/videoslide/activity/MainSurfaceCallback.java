/*
 * Ties the default surface's lifecycle to TrimActivity's player: creation prepares the selected
 * playlist entry with the flag true and the default holder, size changes reattach the display, and
 * destruction releases the player with the same flag.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.SurfaceHolder;

class MainSurfaceCallback implements SurfaceHolder.Callback {

    final TrimActivity activity;

    MainSurfaceCallback(TrimActivity trimactivity) {
        activity = trimactivity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        activity.mediaPlayer.setDisplay(surfaceholder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        activity.preparePlayer(true, activity.playlist.get(activity.selectedIndex), activity.defSurfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        activity.releaseMediaPlayer(true);
    }
}
