/*
 * Opens the transition tool much as the theme button opens the theme tool. It uses the trans tool
 * type and message code 38, and it neither pauses playback afterwards nor clears a badge.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.VideoEditData;

class TransButtonClickListener implements View.OnClickListener{
    final EditorActivity activity;
    TransButtonClickListener( EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {
        activity.glView.setAllTransOnlyShowIndex(1);
        if (activity.glView.isPlaying())
        {
            activity.restoreEditorState();
        }
        Logger.debug("trans", "ln_top_trans.setOnClickListener");
        activity.setEditState(-1);
        activity.currentMode2 = EditorToolType.trans;
        activity.updateClipLabels(activity.currentMode2);
        // The start of the clip under the current render time becomes clipStartTime, and the
        // preview is moved there; e.g. render time 7.3 in a clip starting at 6.0 moves the preview
        // to 6.0.
        activity.clipStartTime=activity.editModeHelper.getClipStartTime(activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime()));
        // The trim start is in ms for video clips; image clips start at 0.
        if (activity.currentClip.mediaType==VideoEditData.VIDEO_TYPE) {
            activity.clipStartSec=activity.currentClip.getTrimStartTime()/1000f;
        } else {
            activity.clipStartSec = 0;
        }
        Logger.debug("trans", " clipIndexStartTime: " + activity.clipStartTime+"clipIndexStartTrimTime: "+activity.clipStartSec);
        activity.glView.setRenderTime(activity.clipStartTime);
        Message message = new Message();
        message.what = 38;
        activity.messageHandler.sendMessage(message);
    }
}
