/*
 * Passes a sticker selection from the text overlay on to the editor, which takes it through
 * postOnUiHandler with the selected item.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.ItemSelectionListener;
import com.obrotix.videoshow.videoslide.tool.StickerItem;

class TextTokenCallback implements ItemSelectionListener {
    final TextConfirmListener parent;

    TextTokenCallback(TextConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(StickerItem item) {
        parent.activity.postOnUiHandler(item);
    }
}
