package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.ItemDeleteListener;

/**
 * Hands a sticker token whose delete handle was tapped in the puzzle view to the editor activity,
 * which removes the sticker on its UI handler.
 */
class EditorTokenForwarder implements ItemDeleteListener {
    final EditorActivity activity;

    EditorTokenForwarder(EditorActivity parent) {
        this.activity = parent;
    }
    @Override
    public void onItemDeleted(StickerItem item) {
        this.activity.postOnUiHandler(item);
    }
}
