/*
 * Puts the editor into text mode when the text button is clicked. It stops playback through
 * restoreEditorState if the GL view is playing, and sets the static inEditMode and isSeeking
 * flags. It works out clipStartTime and clipStartSec for the clip under the render time the same
 * way the sticker button does. It then sends message 11, moving the render time to the clip start
 * first when the clip has no texts.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.VideoEditData;

class TextButtonClickListener implements View.OnClickListener {
    final EditorActivity activity;

    TextButtonClickListener(EditorActivity parent) {
        this.activity = parent;
    }
    @Override
    public void onClick(View view) {
        Logger.debug("cxs", "ln_top_text");
        this.activity.glView.setAllTransOnlyShowIndex(1);
        if (this.activity.glView.isPlaying()) {
            this.activity.restoreEditorState();
        }
        // Unlike the sticker button, this sets inEditMode and isSeeking before switching the tool.
        EditorActivity.inEditMode = true;
        EditorActivity.isSeeking = true;
        this.activity.setEditState(-1);
        this.activity.currentMode2 = EditorToolType.text;
        this.activity.bindModeClicks(this.activity.currentMode2);
        // The incoming transition's duration counts only for a clip after the first (index > 0)
        // with a transition set (transId > 0); otherwise it is 0.
        float timeSec = this.activity.currentClip != null && this.activity.currentClip.index > 0 && this.activity.currentClip.fxTransEntityNew.transId > 0 ? (float) this.activity.currentClip.fxTransEntityNew.duration : 0;
        // Example: transition 1.0 s, and the clip under the render time starts at 4.0 s on the
        // timeline, gives clipStartTime 5.0.
        this.activity.clipStartTime = timeSec + this.activity.editModeHelper.getClipOffsetTime(this.activity.editModeHelper.getClipIndexByTime(this.activity.glView.getRenderTime()));
        // A non-video clip, or no clip, has trim start 0; a video clip's ms trim start becomes
        // seconds, so 1500 gives 1.5.
        if (this.activity.currentClip == null || this.activity.currentClip.mediaType != VideoEditData.VIDEO_TYPE) {
            this.activity.clipStartSec = (float) 0;
        } else {
            this.activity.clipStartSec = ((float) this.activity.currentClip.getTrimStartTime()) / 1000.0f;
        }
        Logger.debug("Record", "Text music_set clipIndexStartTime: " + this.activity.clipStartTime);
        Logger.debug("Record", "Text clipIndexStartTrimTime: " + this.activity.clipStartSec);
        // This reads currentClip only when it is set, like the lines above.
        Logger.debug("Record", "Text mCurClip.getTrimStartTime: " + (this.activity.currentClip != null ? ((float) this.activity.currentClip.getTrimStartTime()) / 1000.0f : 0.0f));
        // Both paths send message 11; only a clip with no texts, or no clip, first jumps the
        // render time to clipStartTime.
        if (this.activity.currentClip == null || this.activity.currentClip.getTextList() == null || this.activity.currentClip.getTextList().size() <= 0) {
            this.activity.glView.setRenderTime(this.activity.clipStartTime);
            Message msg2 = new Message();
            msg2.what = 11;
            this.activity.messageHandler.sendMessage(msg2);
            return;
        }
        Message msg = new Message();
        msg.what = 11;
        this.activity.messageHandler.sendMessage(msg);
    }
}
