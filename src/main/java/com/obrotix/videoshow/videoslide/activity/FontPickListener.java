/*
 * Changes the selected text's font when the font picker reports a new position. It maps the
 * position to a font index, re-measures the title in the new font, stores the new border and saves
 * the text. When a sticker cell is selected, it changes the cell's font and scales it by the ratio
 * of the text's size after setBorder to its size before. Any rotation is taken off first and put
 * back afterwards, then the new matrix and on-screen size are stored and message 12 is sent.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.PointF;
import android.os.Message;
import android.view.View;

import textkit.font.util.TextMeasure;

import com.obrotix.videoshow.videoslide.tool.ItemSelectListener;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.StickerItem;

class FontPickListener implements ItemSelectListener {

    final EditorActivity editor;

    FontPickListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onItemSelected(final View view, final int position) {
        // The picker position indexes editor.digits, whose string entry is parsed as the font
        // index.
        editor.fontIndex = Integer.valueOf(editor.digits[position]);
        if (editor.selectedText != null) {
            if (editor.fontIndex != editor.selectedText.font_type) {
                // The previous width and height are captured before setBorder so the scale below
                // can compare them with the values read after it.
                final int last_text_width = editor.selectedText.text_width;
                final int last_text_height = editor.selectedText.text_height;
                editor.selectedText.font_type = editor.fontIndex;
                // The title is measured at borderTextSize in the new font; the first two entries,
                // width and height, become the border's right and bottom with a 0,0 origin.
                final int[] size = TextMeasure.measureText(editor.selectedText.title, editor.borderTextSize, editor.selectedText.font_type);
                final int[] border = new int[] {
                        0, 0, size[0], size[1]
                };
                editor.selectedText.setBorder(border);
                editor.currentClip.updateText(editor.selectedText);
                if ((editor.textPuzzleView != null) && (editor.textPuzzleView.getTokenList() != null)) {
                    final StickerItem stickerItem = editor.textPuzzleView.getTokenList()
                            .getSelectedCell();
                    if (stickerItem != null) {
                        // Scale factors are new over old size, for example text_width going from
                        // 200 to 300 gives sx 1.5.
                        final float sx = (float) editor.selectedText.text_width / last_text_width;
                        final float sy = (float) editor.selectedText.text_height / last_text_height;
                        stickerItem.setFont(null, editor.fontIndex);
                        // Undo the rotation while rescaling to the new font size, then apply it again
                        float rotate = 0;
                        if (editor.selectedText.rotate_rest != 0) {
                            // relativeAngle gives the cell's current rotation, which is undone
                            // before scaling so the scale applies along the text's own axes.
                            rotate = editor.textPuzzleView.relativeAngle(stickerItem);
                            editor.textPuzzleView.transformToken(1F, 1F, -rotate);
                        }
                        editor.textPuzzleView.transformToken(sx, sy, (float) 0);
                        // initAngle runs while the item is unrotated.
                        float initAngle = editor.textPuzzleView.initAngle(stickerItem);
                        if (editor.selectedText.rotate_rest != 0) {
                            editor.textPuzzleView.transformToken(1F, 1F, rotate);
                        }
                        // rotate_init keeps the angle taken by initAngle after the resize and
                        // before the rotation was restored.
                        editor.selectedText.rotate_init = initAngle;
                        // The final transform and the on-screen cell size are stored in the text
                        // and saved a second time, so the saved matrix matches the scaled and
                        // re-rotated cell.
                        stickerItem.getMatrix().getValues(editor.selectedText.matrix_value);
                        final PointF cellWH = stickerItem.getSizeOnScreen();
                        Logger.log("FreeCell", "cellW:" + cellWH.x + "| cellH:" + cellWH.y);
                        editor.selectedText.cellWidth = cellWH.x;
                        editor.selectedText.cellHeight = cellWH.y;
                        editor.currentClip.updateText(editor.selectedText);
                    }
                    // Message 12 goes out only when the token list exists, even if no cell was
                    // selected.
                    final Message message = new Message();
                    message.what = 12;
                    editor.messageHandler.sendMessage(message);
                }
            }
        }
    }
}
