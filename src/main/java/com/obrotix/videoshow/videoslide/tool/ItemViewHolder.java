package com.obrotix.videoshow.videoslide.tool;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {

    public TextView label;
    public ImageView icon;

    /**
     * The dialog argument is not used. label and icon start null until the caller assigns them.
     */
    public ItemViewHolder(GridChoiceDialog dialog) {}

}
