/*
 * Turns seek bar events on the voice record panel into preview actions, keyed by the what code.
 * Code 0 stops the media player, 1 seeks and starts voice playback, and 2 seeks the preview only
 * for video clips. Events are ignored while a recording runs, and hitTest always returns false.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.TouchHitTester;

import org.dradelor.videoeditor.database.VideoEditData;
import org.dradelor.videoeditor.database.VoiceEntity;

class RecordSeekListener implements TouchHitTester{
    final EditorActivity activity;
    RecordSeekListener(EditorActivity activity){
        this.activity=activity;
    }
    @Override
    public boolean hitTest(float value, int what)
    {
        if (!activity.isAnimating)
        {
            // The bar value, an offset in seconds from the clip start, is stored first, so any
            // other code only stores it.
            activity.durationScale = value;
            switch (what)
            {
                case 0:
                    activity.stopMediaPlayer();
                    break;
                case 1:
                    activity.isLoading = true;
                    activity.playButton2.setVisibility(View.GONE);
                    if (activity.durationScale < 0.0F) {
                        activity.durationScale = 0.0F;
                    }
                    // For example, a value of 2.5 with clipStartTime 10 and clipStartSec 1 gives
                    // render time 12.5 and a video seek of 3500 ms; the offset is then reset to 0.
                    activity.glView.setRenderTime(activity.clipStartTime + activity.durationScale);
                    activity.glView.seekVideo((int)(1000f * activity.clipStartSec + activity.durationScale * 1000.0F));
                    activity.durationScale = 0.0F;
                    VoiceEntity voiceEntity=activity.currentClip.findVoice();
                    activity.playVoice(voiceEntity, activity.currentClip.f_voice);
                    Logger.debug("EditorActivity recordplay", "mCurClip:" + activity.currentClip.index);
                    Logger.debug("Record", "myView.getRenderTime:" + activity.glView.getRenderTime());
                    activity.glView.resumeRender();
                    break;
                // Code 2 leaves durationScale set, so RecordPlayClickListener can start from it
                // when isLocked is set.
                case 2:
                    // Seeking only applies when the current clip is a video.
                    if (activity.mediaDatabase.getCurrentClip().mediaType==VideoEditData.VIDEO_TYPE) {
                        activity.glView.setRenderTime(activity.clipStartTime + activity.durationScale);
                        activity.glView.seekVideo((int)(1000f * activity.clipStartSec + activity.durationScale * 1000.0F));
                    }
            }
        }
        return false;
    }
}
