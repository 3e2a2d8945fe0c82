/*
 * Stops the running audio recording and attaches the recorded file to the current clip as a voice
 * entity, stamped with the activity's record start and end values and a clip-relative time window.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.AudioRecorder;

import org.dradelor.videoeditor.database.VoiceEntity;

class AddVoiceRunnable implements Runnable{
    final EditorMessageHandler handler;
    AddVoiceRunnable(EditorMessageHandler handler){
        this.handler=handler;
    }
    public void run() {
        VoiceEntity voiceEntity = new VoiceEntity();
        // The path returned by stopping the recorder becomes the voice file path.
        voiceEntity.path = AudioRecorder.stopRecording(EditorActivity.appContext);
        voiceEntity.starttime =handler.activity.pendingIndex;
        voiceEntity.endtime = handler.activity.prevIndex;
        voiceEntity.gVideoStartTime = handler.activity.clipStartTime;
        // The end time is clipStartTime plus prevIndex scaled by 1/1000, e.g. 2.0 + 3500/1000 =
        // 5.5.
        voiceEntity.gVideoEndTime = handler.activity.clipStartTime + handler.activity.prevIndex / 1000f;
        handler.activity.currentClip.addVoice(voiceEntity);
    }

}
