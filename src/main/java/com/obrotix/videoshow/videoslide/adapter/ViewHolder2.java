/*
 * Caches one row's icon, title and size views for VideoFileAdapter.getView, which keeps it in the
 * row's tag so recycled rows skip findViewById.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {
    final VideoFileAdapter owner;
    public ImageView icon = null;
    public TextView titleView = null;
    public TextView sizeView = null;

    ViewHolder2(VideoFileAdapter adapter) {
        owner = adapter;
    }
}
