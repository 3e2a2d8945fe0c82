/*
 * Moves the selected text token the same way as CenterOffsetRunnable, but reaches the editor
 * through an EditorTouchListener, which posts it on uiHandler when it switches to a draft text.
 */
package com.obrotix.videoshow.videoslide.activity;

class CenterTextRunnable implements Runnable {

    final EditorTouchListener owner;

    CenterTextRunnable(final EditorTouchListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.editor.textPuzzleView.moveToken((int) ((EditorActivity.glViewWidthChange + (owner.editor.glViewWidth / 2.0F)))
                , (int) (EditorActivity.glViewTop + (owner.editor.endTime / 2.0F)));
    }
}
