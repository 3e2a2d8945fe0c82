/*
 * Click handler for the editor's emoji button. It logs an analytics event, sends message 35 to the
 * activity's handler while fullscreen is on, and then opens or closes the sticker popup.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

class EmojiButtonClickListener implements View.OnClickListener {
    final EditorActivity activity;

    EmojiButtonClickListener(EditorActivity parent) {
        this.activity = parent;
    }
    @Override
    public void onClick(View view) {
        com.umeng.analytics.MobclickAgent.onEvent(EditorActivity.appContext, "CLICK_EDITOR_SCREEN_EMOJI_ADD");
        // In fullscreen, message 35 is sent before the popup is toggled. The toggle below runs in
        // both cases.
        if (EditorActivity.isFullscreen) {
            Message message = new Message();
            message.what = 35;
            this.activity.messageHandler.sendMessage(message);
        }
        // Toggles the popup: closes it when open, otherwise shows it
        if (this.activity.emojiPopup == null || !this.activity.emojiPopup.isShowing()) {
            this.activity.showStickerPopup(view);
        } else {
            this.activity.emojiPopup.dismiss();
        }
    }
}
