/*
 * Deletes the current clip's recorded voice. During voice playback it refuses with a notice;
 * otherwise it removes the first voice's file and entry, resets the record panel, locks the view
 * and saves the draft.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.dradelor.videoeditor.database.VoiceEntity;

class VoiceDeleteClickListener implements View.OnClickListener{
    final EditorActivity activity;
    VoiceDeleteClickListener(EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {
        if (activity.isLoading) {
            ToastUtil.show(activity.getResources().getString(R.string.voice_info1), -1,1);
        } else {
            ArrayList<VoiceEntity> voiceList = activity.currentClip.getVoiceList();
            if (voiceList != null) {
                if (voiceList.size() != 0) {
                    // Only the first voice is removed, since the record listener allows one voice
                    // per clip.
                    VoiceEntity voiceEntity = activity.currentClip.getVoiceList().get(0);
                    if ((voiceEntity != null) && (voiceEntity.path != null)) {
                        File file = new File(voiceEntity.path);
                        // The entry and panel are reset only if the file exists, so a missing file
                        // leaves the voice entry in place.
                        if (file.exists()) {
                            file.delete();
                            activity.currentClip.deleteVoice();
                            activity.recordSeekBar.setProgress(0, true);
                            activity.timeText.setText("00:00:00");
                            activity.addVoiceButton.setVisibility(View.VISIBLE);
                            activity.btnRecordDelete.setVisibility(View.GONE);
                        }
                    }
                    // The draft is saved whenever the list is non-empty, even if nothing was
                    // deleted.
                    activity.isLocked = true;
                    FourVideoApplication.getInstance().getDraftBoxHandler().setDraftBoxData(activity.mediaDatabase, null, null, false);
                    FourVideoApplication.getInstance().getDraftBoxHandler().saveDraftBoxData(null, false, false);
                }
            }
            // The music-set button is hidden on every click made while no playback is running.
            activity.btnRecordMusicSet.setVisibility(View.GONE);
        }
    }
}
