/*
 * On click, hides the take-picture badge, reports a sticker action with path "1" and type 3, and
 * commits neverClickTakingPicture as false so initView keeps the badge hidden afterwards.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.view.View;

class TakePictureClickListener implements View.OnClickListener {
    final EmojiView emojiView;

    TakePictureClickListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    @Override
    public void onClick(View view) {
        emojiView.takePictureBadge.setVisibility(View.GONE);
        emojiView.eventListener.onStickerAction(true,"1",3);
        emojiView.emojiPrefs.edit().putBoolean("neverClickTakingPicture", false).commit();
    }
}
