/*
 * Plain container for the views of one row, with no behaviour of its own; the constructor sets
 * only owner, so every view field stays null until the code building the row assigns it.
 */
package com.obrotix.videoshow.videoslide.export;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Holds the views of one recommended-video row; owner is the adapter that created the holder.
 */
class DraftViewHolder {
    public LinearLayout root;

    public TextView title;

    public TextView subtitle;

    public RelativeLayout container;

    public FrameLayout videoFrame;

    public VideoView videoView;

    public ImageView avatar;

    public ImageView thumbnail;

    public Button likeButton;

    public Button shareButton;

    public ImageView playIcon;

    public ProgressBar progressBar;

    public TextView likeCountText;

    /**
     * Final and set once by the constructor.
     */
    final RecommendAdapter owner;

    DraftViewHolder(RecommendAdapter owner) {
        this.owner = owner;
    }
}
