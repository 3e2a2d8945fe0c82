/*
 * Single-method callback that takes the StickerItem a deletion refers to.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface ItemDeleteListener {
	void onItemDeleted(StickerItem item);
}
