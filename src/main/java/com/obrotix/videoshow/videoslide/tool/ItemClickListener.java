/*
 * Click handler bound to one fixed position that forwards clicks to the owning layout's listener.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.view.View;
import android.widget.BaseAdapter;

class ItemClickListener
implements View.OnClickListener
{
	final MergeSlidingLayout layout;
	private final int position;
	private final BaseAdapter adapter;

	ItemClickListener(MergeSlidingLayout layout, int position, BaseAdapter adapter)
	{
		this.layout = layout;
		this.position = position;
		this.adapter = adapter;
	}

	/**
	 * layout.listener must be set before a click arrives, or this call throws a
	 * NullPointerException.
	 */
	public void onClick(View view)
	{
		this.layout.listener.onItemClicked(view, this.position);

		for (int i = 0; i < this.adapter.getCount(); i++);
	}
}
