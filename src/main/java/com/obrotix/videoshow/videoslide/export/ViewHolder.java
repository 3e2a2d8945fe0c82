/*
 * Holds the views of one draft row so that DraftListAdapter can rebind a recycled row without
 * looking them up again. It is stored in the row view's tag.
 */
package com.obrotix.videoshow.videoslide.export;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public ImageView thumbView;
    public TextView titleView;
    public TextView timeView;
    public ImageView stateIcon;
    public ImageView deleteButton;
    final DraftListAdapter adapter;


    ViewHolder(DraftListAdapter adapter) {
        this.adapter = adapter;
    }
}
