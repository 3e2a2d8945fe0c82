/*
 * Callbacks for a chosen emoji code with its status (0, 1 or 2) and for sticker actions.
 */
package com.obrotix.videoshow.videoslide.emoji;

public interface EmojiEventListener {
    void onEmojiSelected(String symbol, int status);
    void onStickerAction(Boolean isNewSticker,String stickerPath,int type);
}
