/*
 * Counterpart of MainSurfaceCallback for the second surface. Creation prepares the selected
 * playlist entry with the flag false and vlcSurfaceHolder, size changes point the player's display
 * at this holder, and destruction logs and then releases the player with the flag false.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.SurfaceHolder;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

class PreviewSurfaceCallback implements SurfaceHolder.Callback {

    final TrimActivity activity;

    PreviewSurfaceCallback(TrimActivity trimactivity) {
        activity = trimactivity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        if (activity.vlcSurfaceView.getVisibility() == View.VISIBLE) {

        }
        activity.mediaPlayer.setDisplay(surfaceholder);

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        activity.preparePlayer(false, activity.playlist.get(activity.selectedIndex), activity.vlcSurfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Logger.info("emmaplayer", "destroyMediaPlayer\n");
        activity.releaseMediaPlayer(false);
    }
}
