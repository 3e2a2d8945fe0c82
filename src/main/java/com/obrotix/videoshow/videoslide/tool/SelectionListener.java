/*
 * Callback told of each new selection, with null when it is cleared.
 */
package com.obrotix.videoshow.videoslide.tool;

public interface SelectionListener {
	public void onSelectionChanged( StickerItem cell);
}
