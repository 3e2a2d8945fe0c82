/*
 * On click, hides the select-photo badge, reports a sticker action with path "2" and type 3, and
 * commits neverClickSelectPhoto as false so initView keeps the badge hidden afterwards.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.view.View;

class SelectPhotoClickListener implements View.OnClickListener {
    final EmojiView emojiView;

    SelectPhotoClickListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    @Override
    public void onClick(View view) {
        emojiView.selectPhotoBadge.setVisibility(View.GONE);
        emojiView.eventListener.onStickerAction(true,"2",3);
        emojiView.emojiPrefs.edit().putBoolean("neverClickSelectPhoto", false).commit();
    }
}
