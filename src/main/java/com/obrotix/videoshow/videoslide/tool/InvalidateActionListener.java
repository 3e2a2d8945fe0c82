/*
 * Redraws the given FreePuzzleView whenever an item is added or removed, whichever item it is.
 */
package com.obrotix.videoshow.videoslide.tool;

class InvalidateActionListener implements CellChangeListener {
	final FreePuzzleView view;
	InvalidateActionListener(FreePuzzleView view){
		this.view = view;
	}

	@Override
	public void onCellRemoved(StickerItem item) {
		this.view.invalidate();
	}

	@Override
	public void onCellAdded(StickerItem item) {
		this.view.invalidate();
	}
}
