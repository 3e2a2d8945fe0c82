/*
 * Callback pair that CellManager notifies when a sticker item is added or removed.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface CellChangeListener {
	public void onCellAdded(StickerItem cell);
	public void onCellRemoved(StickerItem cell);
}
