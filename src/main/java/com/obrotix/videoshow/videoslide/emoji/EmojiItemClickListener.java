/*
 * Handles clicks on built-in category and material pages. It reads the cell's tag map, forwards
 * the emoji code to the event listener with status 0 for built-in or 1 for sticker, then records
 * it as recent; cells of other types are ignored.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.Map;

class EmojiItemClickListener implements AdapterView.OnItemClickListener{
    final EmojiView emojiView;

    EmojiItemClickListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
    	
    	@SuppressWarnings("unchecked")
		Map<String,Object> data = (Map<String, Object>) itemView.getTag(itemView.getId());
    	
        // Type 0 becomes status 0, which saveRecentEmoji stores with a "t0" prefix; type 1 is
        // stored as the plain sticker file path. The recent entry is saved even when no event
        // listener is set.
        int type = (int) data.get("type");
        if(type == 0){
            String emojiCode = data.get("emoji").toString();
            if (emojiView.eventListener != null) {
                emojiView.eventListener.onEmojiSelected(emojiCode, 0);
            }
            emojiView.saveRecentEmoji(emojiCode, 0);

        }else if(type == 1){
            String emojiCode = data.get("emoji").toString();
            Logger.log("emoji", emojiCode);
            if (emojiView.eventListener != null) {
                emojiView.eventListener.onEmojiSelected(emojiCode, 1);
            }
            emojiView.saveRecentEmoji(emojiCode, 1);
        }
    }
}
