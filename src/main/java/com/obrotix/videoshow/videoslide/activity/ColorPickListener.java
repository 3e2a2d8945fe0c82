/*
 * Applies a picked color index to the selected text. The index becomes the editor's current color.
 * Only when a text is selected and its color differs does it update the text, recolor the selected
 * on-screen cell, save the text to the current clip and send message 12.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.os.Message;
import android.view.View;

import com.obrotix.videoshow.videoslide.tool.ItemSelectListener;

class ColorPickListener implements ItemSelectListener {

    final EditorActivity editor;

    ColorPickListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onItemSelected(final View view, final int colorIndex) {
        // The index is stored as the current color even when no text is selected.
        editor.textColor = colorIndex;
        if (editor.selectedText != null) {
            if (editor.selectedText.color != editor.textColor) {
                editor.selectedText.color = editor.textColor;
                if (editor.textPuzzleView.getTokenList() != null) {
                    if (editor.textPuzzleView.getTokenList().getSelectedCell() != null) {
                        // The text keeps only the table index, while the cell gets the actual
                        // color looked up from that index in GLPreviewRenderer.colorTable.
                        editor.textPuzzleView.getTokenList().getSelectedCell().setTextColor(GLPreviewRenderer.colorTable[editor.selectedText.color]);
                        editor.textPuzzleView.postInvalidate();
                    }
                }
                // The clip is updated even when no cell is selected, so the saved color does not
                // depend on the preview.
                editor.currentClip.updateText(editor.selectedText);
                final Message message = new Message();
                message.what = 12;
                editor.messageHandler.sendMessage(message);
            }
        }
    }
}
