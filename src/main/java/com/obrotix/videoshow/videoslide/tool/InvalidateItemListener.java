/*
 * Redraws the given FreePuzzleView on every selection change, whichever item is passed.
 */
package com.obrotix.videoshow.videoslide.tool;

class InvalidateItemListener implements SelectionListener {
	final FreePuzzleView view;
	InvalidateItemListener(FreePuzzleView view){
		this.view = view;
	}

	@Override
	public void onSelectionChanged(StickerItem item) {
		this.view.invalidate();
	}
}
