/*
 * Keeps a draft cell's thumbnail and selection mark, stored as its view tag.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.widget.ImageView;

public class PaintDraftViewHolder{
	  public ImageView thumbnail;  
	  public ImageView selectMark;
}
