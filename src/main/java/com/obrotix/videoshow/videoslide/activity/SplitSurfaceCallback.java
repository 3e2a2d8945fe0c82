/*
 * Same lifecycle wiring as SplitPreviewSurfaceCallback but for the VLC surface: creation builds a
 * player (flag false) for the current playlist entry on vlcHolder, a change rebinds the display,
 * and destruction logs and then releases the player.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.SurfaceHolder;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

class SplitSurfaceCallback implements SurfaceHolder.Callback {

    final SplitActivity activity;

    SplitSurfaceCallback(SplitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.activity.vlcSurface.getVisibility() == View.VISIBLE) {
        }
        // The visibility check above has an empty body, so the display is rebound whatever the
        // surface's visibility.
        this.activity.mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.activity.createMediaPlayer(false, this.activity.playlist.get(this.activity.playlistIndex), this.activity.vlcHolder);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info("emmaplayer", "destroyMediaPlayer\n");
        this.activity.destroyMediaPlayer(false);
    }
}
