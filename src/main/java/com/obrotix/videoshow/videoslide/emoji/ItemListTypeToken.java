/*
 * Subclassing TypeToken records List<ItemGList> as its generic type, so Gson can build a typed
 * list from a material's item JSON.
 */
package com.obrotix.videoshow.videoslide.emoji;

import com.obrotix.videoshow.videoslide.gsonentity.ItemGList;

import java.util.List;

class ItemListTypeToken extends com.google.gson.reflect.TypeToken<List<ItemGList>> {
    final EmojiView emojiView;

    ItemListTypeToken(EmojiView emojiView) {
        this.emojiView = emojiView;
    }
}
