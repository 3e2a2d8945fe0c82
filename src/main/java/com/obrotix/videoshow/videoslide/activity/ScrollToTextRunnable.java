/*
 * Moves the selected token to the selected text's saved offset_x and offset_y. EditorTouchListener
 * posts it for draft texts and reaches the editor through that listener.
 */
package com.obrotix.videoshow.videoslide.activity;

class ScrollToTextRunnable implements Runnable {

    final EditorTouchListener owner;

    ScrollToTextRunnable(final EditorTouchListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.editor.textPuzzleView.moveToken(owner.editor.selectedText.offset_x, owner.editor.selectedText.offset_y);
    }
}
