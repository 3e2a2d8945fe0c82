/*
 * Single-method callback that takes the StickerItem reported as selected.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface ItemSelectionListener {
	void onItemSelected(StickerItem item);
}
