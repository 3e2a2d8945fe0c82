/*
 * Single callback receiving a new width and height as ints.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface SizeChangeListener {
	public abstract void onSizeChanged(int width, int height);
}
