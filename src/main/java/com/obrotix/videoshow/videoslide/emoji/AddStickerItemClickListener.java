/*
 * Item click handler for the grid kept hidden on the add-sticker page. A click only shows a fixed
 * toast text and uses neither the position nor the EmojiView.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class  AddStickerItemClickListener implements AdapterView.OnItemClickListener{
    final EmojiView emojiView;

    AddStickerItemClickListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
    	
    	ToastUtil.show("mAddStickerItemClickListener");
    }
}
