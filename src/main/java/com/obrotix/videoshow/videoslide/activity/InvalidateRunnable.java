/*
 * Posted runnable that asks the editor's sticker view to redraw, and does nothing while that view
 * is null.
 */
package com.obrotix.videoshow.videoslide.activity;

class InvalidateRunnable implements Runnable {

	final EditorActivity editor;

	InvalidateRunnable(EditorActivity editor) {
		
		this.editor = editor;
	}

	
	@Override
	public void run() {

        if (editor.stickerPuzzleView != null) {
            editor.stickerPuzzleView.postInvalidate();
        }
	}

}
