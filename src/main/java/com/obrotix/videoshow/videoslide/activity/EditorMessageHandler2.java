/*
 * Handles editor messages on an android Handler, switching on message.what. Code 0 restores the
 * current clip: it refreshes clip info, marks the clip in the adapter and posts a list scroll, or,
 * with no current clip, falls back to clip 0 and rewinds the audio first. Codes 1, 2 and 3 each
 * show an error toast and finish the activity. Code 2 also turns RenderScript off, both in the
 * stored preferences and in MainActivity2's static flag. Any other code is ignored.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class EditorMessageHandler2 extends Handler {
    final EditorActivity activity;

    EditorMessageHandler2(EditorActivity parent) {
        this.activity = parent;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                Log.v("emmaplayer", "receive restart another video msg\n");
                Logger.debug("cxs", "getClipArray().size=" + this.activity.mediaDatabase.getClipArray().size());
                // The media database decides which clip is current; this handler only mirrors it
                // into the activity field.
                this.activity.currentClip = this.activity.mediaDatabase.getCurrentClip();
                if (this.activity.currentClip != null) {
                    this.activity.refreshClipInfo(this.activity.currentClip.mediaType);
                    Logger.debug("cxs", "mCurClip.index=" + this.activity.currentClip.index);
                    if (this.activity.clipAdapter != null) {
                        this.activity.clipAdapter.setSelectedIndex(this.activity.currentClip.index);
                        // The list scroll is posted to the main handler rather than done here, so
                        // it runs after this message returns. SetSelectionZeroRunnable reads
                        // currentClip.index only when it runs.
                        this.activity.mainHandler.post(new SetSelectionZeroRunnable(this));
                    }
                    return;
                }
                // No current clip: fall back to the first one
                this.activity.mediaDatabase.setCurrentClip(0);
                this.activity.currentClip = this.activity.mediaDatabase.getCurrentClip();
                if (this.activity.audioService != null) {
                    // After falling back to clip 0, audio is sought to position 0, and the GL
                    // view's playing state is passed along with it.
                    this.activity.audioService.seekAudio(0, this.activity.glView.isPlaying());
                }
                if (this.activity.clipAdapter != null) {
                    this.activity.clipAdapter.setSelectedIndex(0);
                    this.activity.mainHandler.post(new RefreshTimelineRunnable(this));
                }
                // This reads currentClip again after setCurrentClip(0), so the clip info shown
                // matches the fallback clip.
                this.activity.refreshClipInfo(this.activity.currentClip.mediaType);
                return;
            case 1:
                ToastUtil.show(this.activity.getResources().getString(R.string.openvideo_error), -1, 1);
                this.activity.finish();
                return;
            case 2:
                ToastUtil.show(this.activity.getResources().getString(R.string.openglexceptino), -1, 1);
                // commit writes the preference synchronously before finish is called, so the flag
                // is stored by the time the activity closes.
                FourVideoApplication.getPreferences().edit().putBoolean("useRenderScript", false).commit();
                // The static flag is changed as well, so code that reads
                // MainActivity2.useRenderScript sees the new value without reading the preferences
                // again.
                MainActivity2.useRenderScript = false;
                this.activity.finish();
                return;
            case 3:
                ToastUtil.show(this.activity.getResources().getString(R.string.export_outofmemory), -1, 1);
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
