/*
 * Binds the VLC surface to the player lifecycle the same way the preview callback does for the
 * default one: createMediaPlayer and destroyMediaPlayer receive false, and the player is built on
 * vlcHolder for the current playlist entry.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

class FxSurfaceCallback implements SurfaceHolder.Callback {
    final FxActivity activity;
    FxSurfaceCallback(FxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        if (activity.vlcSurface.getVisibility() == View.VISIBLE) {
        }

        // Runs whether or not the surface is visible and needs a non-null mediaPlayer.
        activity.mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.createMediaPlayer(false,
                activity.playlist.get(activity.playIndex),
                activity.vlcHolder);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("emmaplayer", "destroyMediaPlayer\n");
        activity.destroyMediaPlayer(false);

    }

}
