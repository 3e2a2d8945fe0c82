/*
 * Single-method interface that maps one int index to another int.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface IndexMapper {
	public abstract int mapIndex(int index);
}
