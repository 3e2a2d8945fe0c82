/*
 * Handles the trim button. For an image clip it shows the export quality dialog; otherwise it
 * enters edit state 2, seeks the audio service for the current clip and sends message code 27.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.VideoEditData;

class TrimClickListener implements View.OnClickListener{
    final EditorActivity activity;
    TrimClickListener(EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {
        Logger.debug("cxs", "ln_top_trim");
        activity.glView.setAllTransOnlyShowIndex(1);
        if ((activity.currentClip != null) && (activity.currentClip.mediaType == VideoEditData.IMAGE_TYPE)) {
            activity.showExportQualityDialog();
        } else {
            activity.setEditState(2);
            if (activity.audioService != null && activity.currentClip != null)
            {
                // The audio is seeked to the value getPreviousClipsDuration returns for the
                // current clip index, which seekAudio reads as milliseconds.
                int time=activity.mediaDatabase.getPreviousClipsDuration(activity.currentClip.index);
                activity.audioService.seekAudio(time, activity.glView.isPlaying());
            }
            Message message = new Message();
            message.what = 27;
            activity.messageHandler.sendMessage(message);
        }
    }
}
