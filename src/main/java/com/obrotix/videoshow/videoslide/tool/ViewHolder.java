/*
 * Holds a menu row's TextView for MenuItemAdapter inside the row's tag, with a reference back to
 * the adapter that created it.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.widget.TextView;

final class ViewHolder
{
	final MenuItemAdapter adapter;
    ViewHolder(MenuItemAdapter menuitemadapter){
        super();
        adapter = menuitemadapter;
    }

    TextView textView;
}
