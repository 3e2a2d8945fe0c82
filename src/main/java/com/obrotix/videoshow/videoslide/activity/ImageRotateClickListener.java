/*
 * Rotates the current image clip by one step when its button is clicked. It falls back to the
 * media database's current clip and stops if there is none. For images it sets the next angle,
 * turns off fxPreviewEnabled and sends message 8, then posts ShowTransRunnable on the same
 * handler. Other media types get a toast and are not changed.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import org.dradelor.videoeditor.database.VideoEditData;

class ImageRotateClickListener implements View.OnClickListener {

    final EditorActivity editor;

    ImageRotateClickListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onClick(final View v) {
        if (editor.currentClip == null) {
            // The current clip is re-read from the media database when the editor has none, and
            // the click is ignored if that is also null.
            editor.currentClip = editor.mediaDatabase.getCurrentClip();
            if (editor.currentClip == null) {
                return;
            }
        }
        int rotation = 0;
        if (editor.currentClip.mediaType == VideoEditData.IMAGE_TYPE) {
            // rotate_changed is set before the angle changes.
            editor.currentClip.rotate_changed = true;
            // Steps through 0 -> 90 -> 180 -> -90, anything else goes back to 0
            switch (editor.currentClip.video_rotate) {
                case 0:
                    rotation = 90;
                    break;
                case 90:
                    rotation = 180;
                    break;
                case 180:
                    rotation = -90;
                    break;
            }
            // rotation starts at 0, so -90 and any angle not in the switch become 0, for example
            // 180 becomes -90 and then 0.
            editor.currentClip.video_rotate = rotation;

            try {
                // The static preview flag is switched off before message 8 is sent.
                EditorActivity.fxPreviewEnabled = false;
                final Message message = new Message();
                Logger.log("FX_STATE_PLAY_RESET_MEDIABASE", "bt_rotate Button");
                message.what = 8;
                editor.messageHandler.sendMessage(message);

                // Posted after sending message 8 on the same handler, so it is queued behind that
                // message.
                editor.messageHandler.post(new ShowTransRunnable(this));

            } catch (final Exception e) {
                e.printStackTrace();
            }

        } else {
            // Any clip that is not an image only gets the rotate hint toast.
            ToastUtil.show(R.string.editor_rotate_hint, -1, 0);
        }
    }
}
