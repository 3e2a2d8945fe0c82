/*
 * Callback reporting a move or swap from one position to another.
 */
package com.obrotix.videoshow.videoslide.tool;

public abstract interface PairChangeListener
{
	public abstract void onPairChanged(int fromPosition, int toPosition);
}
