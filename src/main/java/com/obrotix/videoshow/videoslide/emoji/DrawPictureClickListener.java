/*
 * On click, hides the draw-picture badge, reports a sticker action with path "3" and type 3 to the
 * event listener, and synchronously commits false under neverClickDrawPicture.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.view.View;

class DrawPictureClickListener implements View.OnClickListener {
    final EmojiView emojiView;

    DrawPictureClickListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    @Override
    public void onClick(View view) {
        emojiView.drawPictureBadge.setVisibility(View.GONE);
        emojiView.eventListener.onStickerAction(true,"3",3);
        emojiView.emojiPrefs.edit().putBoolean("neverClickDrawPicture", false).commit();
    }
}
