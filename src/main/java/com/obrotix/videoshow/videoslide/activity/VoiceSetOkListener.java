/*
 * Confirms the volume dialog: it saves the bar's progress as the video volume and the rest of 100
 * as the music volume in mediaDatabase, turns fxPreviewEnabled off, posts a message with what 8 to
 * the editor's handler, and then closes the dialog.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import com.obrotix.videoshow.videoslide.tool.Logger;

class VoiceSetOkListener implements View.OnClickListener {

    private final SeekBar volumeBar;

    private final Dialog dialog;

    final EditorActivity activity;

    VoiceSetOkListener(EditorActivity activity, SeekBar volumeBar, Dialog dialog) {
        this.activity = activity;
        this.volumeBar = volumeBar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        //保存音量值
        activity.mediaDatabase.voiceset_video = volumeBar.getProgress();
        // The two values always add up to 100, e.g. a progress of 70 stores 70 for video and 30
        // for music.
        activity.mediaDatabase.voiceset_voice = 100 - volumeBar.getProgress();
        EditorActivity.fxPreviewEnabled = false;
        Message message = new Message();
        Logger.debug("FX_STATE_PLAY_RESET_MEDIABASE", "popupMusicSetDialog bt_dialog_ok");
        message.what = 8;
        activity.messageHandler.sendMessage(message);
        dialog.dismiss();
    }
}
