/*
 * Drives press-and-hold voice recording on the record button. A press stops any voice playback and
 * refuses if the clip already has a voice; otherwise it starts the recorder, sets the recording
 * flags, and starts the tick loop and the preview. A release pauses and unmutes the preview, locks
 * it, and sends the elapsed press time to the message handler as code 14.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.AudioRecorder;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.VoiceEntity;

class RecordTouchListener implements View.OnTouchListener{
    final EditorActivity activity;
    RecordTouchListener(EditorActivity activity){
        this.activity=activity;
    }
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            // Only down and up are handled.
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                // A press during voice playback stops that playback first.
                if (activity.isLoading)
                {
                    activity.isLoading = false;
                    activity.glView.pauseRender();
                    activity.stopMediaPlayer();
                }
                if (!activity.isAnimating)
                {
                    ArrayList<VoiceEntity> perVoiceEntity = activity.currentClip.getVoiceList();
                    // Each clip holds one voice, so an existing voice shows a notice and nothing
                    // is recorded.
                    if (perVoiceEntity != null) {
                        if (perVoiceEntity.size() > 0) {
                            ToastUtil.show(activity.getResources().getString(R.string.voice_info2), -1,0);
                            return false;
                        }
                    }
                    // A recording that could not start has already been reported to the user.
                    if (!AudioRecorder.startRecording(EditorActivity.appContext)) {
                        return false;
                    }
                    activity.isAudioMuted = true;
                    activity.playButton2.setVisibility(View.GONE);
                    // isAnimating marks a running recording, and both the tick and start runnables
                    // check it before acting.
                    activity.isAnimating = true;
                    activity.pendingIndex = 0;
                    // The press time is the base for both the tick messages and the duration sent
                    // on release.
                    activity.lastSeekTime = System.currentTimeMillis();
                    Logger.debug("Record", "clipIndexStartTime:" + activity.clipStartTime);
                    // The tick loop starts on a new thread, while the preview rewind is posted to
                    // the UI handler.
                    new Thread(new RecordTickRunnable(this)).start();
                    activity.uiHandler.post(new RecordStartRunnable(this));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release only counts when a recording is running and isLoading is clear.
                if ((!activity.isLoading) && (activity.isAnimating)) {
                    long now = System.currentTimeMillis();
                    if ((activity.isAudioMuted) || (activity.glView.isPlaying()))
                    {
                        activity.isAudioMuted = false;
                        activity.glView.pauseRender();
                        activity.glView.setVideoMuteExt(false);
                        activity.isLocked = true;
                    }

                    Message message = new Message();
                    message.what = 14;
                    // The elapsed press time is in ms; e.g. a press at 1000 and a release at 4200
                    // give 3200.
                    message.obj = (int)(now - activity.lastSeekTime);
                    activity.messageHandler.sendMessage(message);
                }
                break;
        }
        // Returning false leaves the touch unconsumed by this listener.
        return false;
    }
}
