/*
 * Redraws the given FreePuzzleView whenever text changes; the new text is ignored.
 */
package com.obrotix.videoshow.videoslide.tool;

class InvalidateTextListener implements TextChangeListener {
	final FreePuzzleView view;
	InvalidateTextListener(FreePuzzleView view){
		this.view = view;
	}

	@Override
	public void onTextChanged(String text) {
		this.view.invalidate();
	}

}
