/*
 * Caches a clip item's views; deleteButton stays null outside mode 0.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;

class ClipViewHolder {
    public ImageView deleteButton;
    public ImageView image;
    public ImageView selectionBack;
}
