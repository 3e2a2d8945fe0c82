/*
 * Callback for picking an item with its path, and for resetting the selection.
 */
package com.obrotix.videoshow.videoslide.tool;

public abstract interface SelectionCallback
{
	public abstract void onItemPicked(int position, String path);

	public abstract void onReset();
}
