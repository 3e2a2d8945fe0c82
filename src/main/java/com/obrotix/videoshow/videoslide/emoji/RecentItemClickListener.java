/*
 * Handles recent-page clicks. The tagged code is sent with status 2 and saved again, which moves
 * it to the newest end of the recent list.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.view.View;
import android.widget.AdapterView;

import com.obrotix.videoshow.videoslide.tool.Logger;

import java.util.Map;

class  RecentItemClickListener implements AdapterView.OnItemClickListener{
    final EmojiView emojiView;

    RecentItemClickListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
        @SuppressWarnings("unchecked")
		Map<String,Object> data = (Map<String, Object>) itemView.getTag(itemView.getId());

        // Codes here are the stored strings, so built-in emoji already carry "t0" and
        // saveRecentEmoji stores them unchanged.
        String emojiCode = data.get("emoji").toString();

        if (emojiView.eventListener != null) {
            emojiView.eventListener.onEmojiSelected(emojiCode, 2);
        }
        Logger.log("emoji", emojiCode);

        emojiView.saveRecentEmoji(emojiCode, 2);
    }
}
