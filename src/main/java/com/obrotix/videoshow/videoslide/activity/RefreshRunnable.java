/*
 * Posted runnable that clears the editor's text view canvas and then requests a redraw through
 * postInvalidate, which works from any thread; it is skipped while the view is null.
 */
package com.obrotix.videoshow.videoslide.activity;

class RefreshRunnable implements Runnable {
	
    final EditorActivity editor;

    RefreshRunnable(EditorActivity editor) {
    	
        this.editor = editor;
    }

    @Override
    public void run() {
    	
        if (editor.textPuzzleView != null) {
            editor.textPuzzleView.clearCanvas();
            editor.textPuzzleView.postInvalidate();
        }
    }
}
