/*
 * Holds the cell's ImageView and is stored as the cell's view tag for reuse.
 */
package com.obrotix.videoshow.videoslide.emoji;

import android.widget.ImageView;

class EmojiViewHolder {
    public ImageView imageView;

    public EmojiViewHolder(ImageView view) {
        imageView = view;
    }

}
