/*
 * Caches an item's ImageView so ColorSwatchAdapter skips findViewById on recycled views.
 */
package com.obrotix.videoshow.videoslide.activity;

class ViewHolder
{

    public android.widget.ImageView image;
    final EditorActivity activity;

    ViewHolder(EditorActivity editorActivity)
    {
        activity = editorActivity;
    }
}
