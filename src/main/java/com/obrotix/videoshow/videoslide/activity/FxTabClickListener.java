/*
 * Switches the editor to the fx tool. It sets the transition display index, restores the editor
 * state if playing, resets the edit state, marks fx as the current tool and relabels the clips,
 * then moves the render time to the start of the clip under the playhead and queues message 37 to
 * messageHandler.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.VideoEditData;

class FxTabClickListener implements View.OnClickListener {
    final EditorActivity activity;

    FxTabClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.glView.setAllTransOnlyShowIndex(1);
        // When isPlaying() reports true, the editor state is restored before the tool switches.
        if (activity.glView.isPlaying()) {
            activity.restoreEditorState();
        }
        Logger.debug("fx", "ln_top_fx.setOnClickListener");
        activity.setEditState(-1);
        activity.currentMode2 = EditorToolType.fx;
        activity.updateClipLabels(activity.currentMode2);
        // The clip index comes from the current render time, so the start time is that of the clip
        // being shown.
        activity.clipStartTime = activity.editModeHelper.getClipStartTime(activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime()));
        if (activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
            // Video clips take their trim start divided by 1000, so 2500 becomes 2.5; images use
            // 0.
            activity.clipStartSec = activity.currentClip.getTrimStartTime() / 1000.0f;
        } else {
            activity.clipStartSec = 0.0f;
        }
        Logger.debug("fx", " clipIndexStartTime: " + activity.clipStartTime + "clipIndexStartTrimTime: " + activity.clipStartSec);
        // Render time moves only after clipStartTime was computed from the old render time.
        activity.glView.setRenderTime(activity.clipStartTime);
        Message msg = new Message();
        msg.what = 37;
        activity.messageHandler.sendMessage(msg);
    }
}
