/*
 * Callback for an item picked at a position along with its data string.
 */
package com.obrotix.videoshow.videoslide.tool;

public abstract interface OnItemPickedListener
{
	public abstract void onItemPicked(int position, String data);
}
