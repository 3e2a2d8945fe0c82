/*
 * Plays back the current clip's recorded voice together with the preview. Clicks are ignored while
 * isAnimating is set, which RecordTouchListener does when a recording starts.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.VoiceEntity;

class RecordPlayClickListener implements View.OnClickListener{
    final EditorActivity activity;
    RecordPlayClickListener(EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {
        if (!activity.isAnimating)
        {
            activity.isLoading = true;
            activity.playButton2.setVisibility(View.GONE);
            // A negative seek offset is clamped to 0.
            if (activity.durationScale < 0.0F) {
                activity.durationScale = 0.0F;
            }
            // When locked, the preview and video jump to the clip start plus the seek offset, and
            // the offset is then consumed. For example, clipStartTime 4 s, clipStartSec 1.5 s and
            // offset 2 s give render time 6 s and a video seek of 3500 ms.
            if (activity.isLocked)
            {
                activity.glView.setRenderTime(activity.clipStartTime + activity.durationScale);
                activity.glView.seekVideo((int)(1000f * activity.clipStartSec + activity.durationScale * 1000.0F));
                activity.durationScale = 0.0F;
            }
            VoiceEntity voiceEntity=activity.currentClip.findVoice();
            activity.playVoice(voiceEntity, activity.currentClip.f_voice);
            Logger.debug("EditorActivity recordplay", "mCurClip:" + activity.currentClip.index);
            Logger.debug("Record", "myView.getRenderTime:" + activity.glView.getRenderTime());
            // Video sound is unmuted for playback, while the recording start mutes it.
            activity.glView.setVideoMuteExt(false);
            activity.glView.resumeRender();
            activity.actionButton.setVisibility(View.GONE);
        }
    }
}
