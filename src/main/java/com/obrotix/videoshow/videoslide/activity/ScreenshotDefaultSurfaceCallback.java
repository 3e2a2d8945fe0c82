/*
 * Ties the media player to the lifecycle of the default surface.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.SurfaceHolder;

import com.obrotix.videoshow.videoslide.tool.Logger;

/* Default surface lifecycle. */
class ScreenshotDefaultSurfaceCallback implements SurfaceHolder.Callback {
    final ScreenshotActivity activity;
    ScreenshotDefaultSurfaceCallback(ScreenshotActivity activity) { this.activity = activity; }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The player is rebound to the holder on every surface change.
        activity.mediaPlayer.setDisplay(holder);
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("cxs", "mSurfaceHolderDef start");
        // Prepares the selected playlist item and passes true, where the other surface's callback
        // passes false; it uses the stored defHolder, not the callback's holder.
        activity.preparePlayer(true,
                activity.playlist.get(activity.selectedIndex), activity.defHolder);
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the player with the same true flag when the surface goes away.
        activity.destroyMediaPlayer(true);
    }
}
