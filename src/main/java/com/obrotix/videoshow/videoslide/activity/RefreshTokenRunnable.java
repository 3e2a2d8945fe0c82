/*
 * Clears the textPuzzleView canvas, removes the token list's selected cell if any and redraws. It
 * does nothing when the view is null.
 */
package com.obrotix.videoshow.videoslide.activity;

class RefreshTokenRunnable implements Runnable {

    final EditorActivity editor;

    RefreshTokenRunnable(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void run() {
        if (editor.textPuzzleView != null) {
            editor.textPuzzleView.clearCanvas();
            if (editor.textPuzzleView.getTokenList() != null) {
                if (editor.textPuzzleView.getTokenList().getSelectedCell() != null) {
                    // Only the selected cell is removed, and only when a token list exists.
                    editor.textPuzzleView.getTokenList().removeCell(editor.textPuzzleView.getTokenList().getSelectedCell());
                }
            }
            editor.textPuzzleView.postInvalidate();
        }
    }
}
