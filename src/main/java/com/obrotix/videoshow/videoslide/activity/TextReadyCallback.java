/*
 * Selection listener that EditTextConfirmListener registers on the text puzzle view; it forwards
 * each selected sticker item to the activity's postOnUiHandler.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.ItemSelectionListener;
import com.obrotix.videoshow.videoslide.tool.StickerItem;

class TextReadyCallback implements ItemSelectionListener {
    final EditTextConfirmListener listener;

    TextReadyCallback(EditTextConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(StickerItem stickerItem) {
        this.listener.activity.postOnUiHandler(stickerItem);
    }
}
