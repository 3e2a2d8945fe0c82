/*
 * Puts the editor into sticker mode when the sticker button is clicked. It stops playback through
 * restoreEditorState if the GL view is playing, switches the tool to sticker, and works out
 * clipStartTime (in timeline seconds) and clipStartSec (trim start in seconds) for the clip under
 * the render time. It then sends message 34 to the activity's handler; if the clip has no
 * stickers, it first moves the render time to the clip start.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.VideoEditData;

class StickerButtonClickListener implements View.OnClickListener {
    final EditorActivity activity;

    StickerButtonClickListener(EditorActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "CLICK_EDITOR_SCREEN_STICKER");
        // Every transition is told to show index 1, before the playing check.
        activity.glView.setAllTransOnlyShowIndex(1);
        if (activity.glView.isPlaying()) {
            activity.restoreEditorState();
        }
        Logger.debug("Sticker", "ln_top_sticker.setOnClickListener");
        // The edit state is reset to -1 before currentMode2 switches and the mode's click bindings
        // are set.
        activity.setEditState(-1);
        activity.currentMode2 = EditorToolType.sticker;
        activity.bindModeClicks(activity.currentMode2);

        // Clip start time includes the incoming transition, if any
        float timeSec = activity.currentClip != null && activity.currentClip.index > 0 && activity.currentClip.fxTransEntityNew.transId > 0 ? activity.currentClip.fxTransEntityNew.duration : 0;
        // The clip under the current render time gives the start offset.
        activity.clipStartTime = timeSec + activity.editModeHelper.getClipOffsetTime(activity.editModeHelper.getClipIndexByTime(activity.glView.getRenderTime()));
        // The line above allows currentClip to be null, so it is checked here as well.
        if (activity.currentClip != null && activity.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
            // The trim start is given in ms; for example, 1500 becomes clipStartSec 1.5.
            activity.clipStartSec = ((float) activity.currentClip.getTrimStartTime()) / 1000.0f;
        } else {
            // A non-video clip, or a missing one, has no trim offset.
            activity.clipStartSec = 0;
        }
        Logger.debug("Sticker", " clipIndexStartTime: " + activity.clipStartTime + "clipIndexStartTrimTime: " + activity.clipStartSec);
        // Both paths send message 34; only a clip with no stickers, or no current clip, first
        // jumps the render time to clipStartTime.
        if (activity.currentClip == null || activity.currentClip.getStickerList() == null || activity.currentClip.getStickerList().size() <= 0) {
            activity.glView.setRenderTime(activity.clipStartTime);
            Message msg2 = new Message();
            msg2.what = 34;
            activity.messageHandler.sendMessage(msg2);
            return;
        }
        Message msg = new Message();
        msg.what = 34;
        activity.messageHandler.sendMessage(msg);
    }
}
