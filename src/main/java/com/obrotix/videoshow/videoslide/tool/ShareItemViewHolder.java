/*
 * Caches the label TextView of one ShareItemAdapter row so a recycled row is rebound without a
 * view lookup.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.widget.TextView;

class ShareItemViewHolder
{
  TextView nameView;
   
  final ShareItemAdapter adapter;
   
  ShareItemViewHolder(ShareItemAdapter shareItemAdapter)
  {
    adapter = shareItemAdapter;
  }
}
