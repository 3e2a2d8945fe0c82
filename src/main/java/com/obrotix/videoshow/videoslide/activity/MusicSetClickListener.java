/*
 * Switches the editor into the music-set tool. It finds the start of the clip under the current
 * render time and makes sure a clip is selected. It then rewinds the preview to that clip's start
 * and the video to its trim start, locks the view, and posts the voice guide.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.VideoEditData;

class MusicSetClickListener implements View.OnClickListener{
    final EditorActivity activity;
    MusicSetClickListener(EditorActivity activity){
        this.activity=activity;
    }
    public void onClick(View v) {
        activity.glView.setAllTransOnlyShowIndex(1);
        activity.setEditState(7);
        // Edit state 7 is held only while the clip start is looked up, then reset to -1.
        activity.clipStartTime = activity.editModeHelper.getClipStartTime(activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime()));
        activity.setEditState(-1);
        activity.currentMode2 = EditorToolType.music_set;
        activity.updateClipLabels(activity.currentMode2);
        // With no clip selected, the clip under the render time is selected before its media type
        // is read.
        if (activity.currentClip == null)
        {
            int clipIndex = activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime());
            activity.selectClip(clipIndex,true);
        }
        // Only a video clip has a trim offset; e.g. a trim start of 1500 ms gives clipStartSec
        // 1.5, while image clips use 0.
        if (activity.currentClip.mediaType==VideoEditData.VIDEO_TYPE) {
            activity.clipStartSec=activity.currentClip.getTrimStartTime()/1000f;
        } else {
            activity.clipStartSec = 0;
        }

        Logger.debug("Record", "music_set clipIndexStartTime: " + activity.clipStartTime);
        Logger.debug("Record", "clipIndexStartTrimTime: " + activity.clipStartSec);
        Logger.debug("Record", "mCurClip.getTrimStartTime: " + activity.currentClip.getTrimStartTime()/1000f);

        activity.glView.setRenderTime(activity.clipStartTime);
        activity.glView.seekVideo((int)(activity.clipStartSec*1000));
        activity.isLocked=true;
        // The guide is posted, so it shows after this click has finished.
        activity.uiHandler.post(new PostMusicRunnable(this));
    }

}
