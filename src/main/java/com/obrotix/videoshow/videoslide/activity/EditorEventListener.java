/*
 * Connects sticker deletion to the editor: each deleted StickerItem is passed unchanged to
 * EditorActivity.postOnUiHandler.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.ItemDeleteListener;
import com.obrotix.videoshow.videoslide.tool.StickerItem;

class EditorEventListener implements ItemDeleteListener {

    final EditorActivity activity;

    EditorEventListener(EditorActivity editorActivity) {
        this.activity = editorActivity;
    }


    @Override
    public void onItemDeleted(StickerItem stickerItem) {
        activity.postOnUiHandler(stickerItem);
    }
}
