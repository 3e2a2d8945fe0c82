package com.obrotix.videoshow.videoslide.tool;

/**
 * Pick callback that can also report a reset.
 */
public abstract interface SelectionCallback
{
	public abstract void onItemPicked(int paramInt, String paramString);

	public abstract void onReset();
}
