/*
 * Ties the media player to the lifecycle of the second surface, mirroring the default surface
 * callback but with the flag set to false.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.SurfaceHolder;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

/* VLC surface lifecycle. */
class ScreenshotVideoSurfaceCallback implements SurfaceHolder.Callback {
    final ScreenshotActivity activity;
    ScreenshotVideoSurfaceCallback(ScreenshotActivity activity) { this.activity = activity; }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (activity.vlcSurface.getVisibility() == View.VISIBLE) { }
        // The player is rebound to the holder on every change, whatever the surface's visibility.
        activity.mediaPlayer.setDisplay(holder);
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("cxs", "mSurfaceHolderVlc start");
        // Prepares the selected playlist item with false, using the stored vlcHolder rather than
        // the callback's holder.
        activity.preparePlayer(false,
                activity.playlist.get(activity.selectedIndex), activity.vlcHolder);
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.warn("emmaplayer", "destroyMediaPlayer\n");
        // Logs a warning and then releases the player with the false flag.
        activity.destroyMediaPlayer(false);
    }
}
