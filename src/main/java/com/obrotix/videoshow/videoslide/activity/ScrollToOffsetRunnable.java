/*
 * Moves the selected text's token in textPuzzleView back to its saved offset_x and offset_y.
 * selectedText must be set when this runs.
 */
package com.obrotix.videoshow.videoslide.activity;

class ScrollToOffsetRunnable implements Runnable {

    final EditorActivity editor;

    ScrollToOffsetRunnable(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.textPuzzleView.moveToken(editor.selectedText.offset_x, editor.selectedText.offset_y);
    }
}
