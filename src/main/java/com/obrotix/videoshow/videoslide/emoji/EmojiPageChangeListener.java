package com.obrotix.videoshow.videoslide.emoji;

import android.support.v4.view.cb;

/**
 * Saves the selected tab so the panel reopens on it.
 */
class EmojiPageChangeListener extends cb {
    final EmojiView emojiView;

    EmojiPageChangeListener(EmojiView emojiView) {
        this.emojiView = emojiView;
    }

    // 记录当前选中的分页
    @Override
    public void a(int position) {
        emojiView.emojiPrefs.edit().putInt("last_tab", position).commit();
    }

    @Override
    public void b(int state) {
    }
}
