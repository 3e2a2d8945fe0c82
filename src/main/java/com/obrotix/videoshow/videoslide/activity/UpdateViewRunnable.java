package com.obrotix.videoshow.videoslide.activity;

class UpdateViewRunnable implements Runnable {
	
    final EditorActivity editor;

    UpdateViewRunnable(EditorActivity editor) {
    	
        this.editor = editor;
    }

    @Override
    public void run() {
    	
        // Same as the text refresh, but for the sticker view, and only when it exists.
        if(editor.stickerPuzzleView != null) {
            editor.stickerPuzzleView.clearCanvas();
            editor.stickerPuzzleView.postInvalidate();
        }
    }
}
