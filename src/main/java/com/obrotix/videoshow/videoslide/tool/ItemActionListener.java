/*
 * Callback that receives the clicked view and its list position.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.view.View;

public abstract interface ItemActionListener
{
	public abstract void onItemClicked(View view, int position);
}
