/*
 * Turns moves of the text range bar's two thumbs into start and end times for the selected text,
 * so that one text's time range does not overlap another. The bar reports percentages of
 * durationMs. A thumb that lands on a different text is set back 5 ms outside it, and nothing else
 * changes for that event. Otherwise the new times go into the selected text, the clip and the
 * matching sticker cell. selectedIndex records which thumb moved, and EditorTouchListener reads it
 * when the finger lifts.
 */
package com.obrotix.videoshow.videoslide.activity;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.RangeChangeListener3;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TextRangeSeekBar;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.TextEntity;

class EditorRangeListener implements RangeChangeListener3<Number> {

    final EditorActivity editor;

    EditorRangeListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onRangeChanged(final TextRangeSeekBar<Number> bar, final Number minValue, final Number maxValue, final int change_min_or_max) {
        // Percent to milliseconds, for example durationMs 10000 with minValue 25 gives
        // stickerStart 2500 and maxValue 60 gives stickerEnd 6000.
        editor.stickerStart = (int) (editor.durationMs * (minValue.floatValue() / 100.0F));
        editor.stickerEnd = (int) (editor.durationMs * (maxValue.floatValue() / 100.0F));
        boolean canMove = true;
        // A thumb that runs into another text is pushed back just outside of it
        if (change_min_or_max == 0) {
            // change_min_or_max of 0 means the start thumb moved, so the text found at the new
            // start time is checked; the selected text itself never counts as a collision.
            final TextEntity findText = editor.currentClip.findText(editor.stickerStart);
            if ((findText == null) || (editor.selectedText == findText)) {
            } else {
                // Places the start just after the other text's end, for example end_time 3000 of
                // 10000 ms gives 30.05 percent.
                final float backPercent = ((findText.end_time + 5F) / editor.durationMs) * 100.0F;
                editor.textRangeBar.setSelectedMinValue(backPercent);
                canMove = false;
            }
            // A second check catches a text overlapping the whole new range; if both checks hit,
            // this one's value is the last one set.
            final TextEntity otherText = editor.findOverlappingText(editor.stickerStart, editor.stickerEnd);
            if ((otherText == null) || (editor.selectedText == otherText)) {
            } else {
                // Clearing pressedThumb releases the thumb being dragged, so the drag stops at the
                // pushed-back value.
                editor.textRangeBar.pressedThumb = null;
                final float backPercent = ((otherText.end_time + 5F) / editor.durationMs) * 100.0F;
                editor.textRangeBar.setSelectedMinValue(backPercent);
                canMove = false;
            }
            // 0 marks the start thumb and 1 the end thumb; EditorTouchListener seeks to start+5 or
            // end-5 ms from this.
            editor.selectedIndex = 0;
        } else {
            final TextEntity findText = editor.currentClip.findText(editor.stickerEnd);
            if ((findText == null) || (editor.selectedText == findText)) {
            } else {
                // The end thumb is placed 5 ms before the other text's start, for example
                // start_time 7000 of 10000 ms gives 69.95 percent.
                final float backPercent = ((findText.start_time - 5F) / editor.durationMs) * 100.0F;
                editor.textRangeBar.setSelectedMaxValue(backPercent);
                canMove = false;
            }
            final TextEntity otherText = editor.findTextInRange(editor.stickerStart, editor.stickerEnd);
            if ((otherText == null) || (editor.selectedText == otherText)) {
            } else {
                editor.textRangeBar.pressedThumb = null;
                final float backPercent = ((otherText.start_time - 5F) / editor.durationMs) * 100.0F;
                editor.textRangeBar.setSelectedMaxValue(backPercent);
                canMove = false;
            }
            editor.selectedIndex = 1;
        }
        // After any pushback the labels and the text are left untouched, since
        // setSelectedMin/MaxValue has already moved the bar.
        if (canMove == true) {
            editor.textStartView.setText("" + SystemUtility.getTimeString(editor.stickerStart));
            editor.textEndView.setText("" + SystemUtility.getTimeString(editor.stickerEnd));
            if (editor.selectedText != null) {
                // The old center is taken before the times are overwritten, because the sticker
                // cell still sits at the old range and is found by this time.
                final int oldCenterTime = (editor.selectedText.start_time + editor.selectedText.end_time) / 2;
                editor.selectedText.start_time = editor.stickerStart;
                editor.selectedText.end_time = editor.stickerEnd;
                Logger.log("cxs", "findtext.start_time=" + editor.selectedText.start_time + "---" + editor.selectedText.end_time);
                editor.currentClip.updateText(editor.selectedText);
                if (editor.textPuzzleView.getTokenList() != null) {
                    // Selects the cell at the old center, then moves it to the new start and end
                    // with setTranslate.
                    editor.textPuzzleView.getTokenList().selectCellAt(0, oldCenterTime);
                    final StickerItem item = editor.textPuzzleView.getTokenList().getSelectedCell();
                    if (item != null) {
                        item.setTranslate(editor.selectedText.start_time, editor.selectedText.end_time);
                    }
                }
            }
        }
    }
}
