/*
 * Shows a voice's end time in the recording timer, capped at the clip's available duration, and
 * moves the record seek bar to that end time.
 */
package com.obrotix.videoshow.videoslide.activity;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.VoiceEntity;

class VoiceTimeUpdater implements Runnable {
    final EditorActivity activity;
    private final VoiceEntity voice;

    VoiceTimeUpdater(EditorActivity activity, VoiceEntity voice) {
        this.activity = activity;
        this.voice = voice;
    }

    @Override
    public void run() {
        if (voice.endtime > activity.currentClip.getAvailableDuration()) {
            activity.timeText.setText(SystemUtility.getTimeString(activity.currentClip.getAvailableDuration()));
        } else {
            activity.timeText.setText(SystemUtility.getTimeString(voice.endtime));
        }
        // The bar takes the uncapped endtime, e.g. endtime 9000 with 8000 available shows 8000 in
        // the timer but 9000 on the bar.
        activity.recordSeekBar.setProgress(voice.endtime, true);
    }
}
