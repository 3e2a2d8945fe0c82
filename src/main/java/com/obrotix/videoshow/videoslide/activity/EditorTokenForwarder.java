package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TokenListener;

/**
 * Hands sticker tokens picked in the puzzle view to the editor activity, which decides what to do
 * with them.
 */
class EditorTokenForwarder implements TokenListener {
    final EditorActivity activity;

    EditorTokenForwarder(EditorActivity parent) {
        this.activity = parent;
    }
    @Override
    public void forwardToken(StickerItem item) {
        this.activity.handleToken(item);
    }
}
