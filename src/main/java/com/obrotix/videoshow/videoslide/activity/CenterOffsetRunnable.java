/*
 * Moves the selected text token in textPuzzleView to a computed point: x is
 * EditorActivity.glViewWidthChange plus half of glViewWidth, and y is EditorActivity.glViewTop
 * plus half of endTime, each cut to int.
 */
package com.obrotix.videoshow.videoslide.activity;

class CenterOffsetRunnable implements Runnable {

    final EditorActivity editor;

    CenterOffsetRunnable(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.textPuzzleView.moveToken((int) ((EditorActivity.glViewWidthChange + (editor.glViewWidth / 2.0F)))
                , (int) (EditorActivity.glViewTop + (editor.endTime / 2.0F)));
    }
}
