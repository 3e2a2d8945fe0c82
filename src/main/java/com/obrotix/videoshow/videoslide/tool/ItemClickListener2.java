/*
 * Receives the single and double clicks that StickerItem reports for an item.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface ItemClickListener2 {
	 public void onItemSingleClick(StickerItem item);
	 public void onItemDoubleClick(StickerItem item);
}
