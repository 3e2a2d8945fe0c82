/*
 * Confirms the text-edit dialog by replacing the selected text on the current clip with the typed
 * string and building a matching on-screen cell. The old cell and clip text are removed first. A
 * new text is then added at the view center, and its measured size becomes the cell's border.
 * Layout moves from the cell into the clip text, while size, color, font, position and tag move
 * from the text onto the cell. TextReadyCallback and TextMatrixCallback are attached last, so
 * later selection and transform events on the cell flow back to the activity.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.TextWidthListener;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

class EditTextConfirmListener implements View.OnClickListener {
    final EditorActivity activity;
    private final Dialog dialog;
    private final EditText text;

    EditTextConfirmListener(EditorActivity editorActivity, Dialog dialog, EditText editText) {
        this.activity = editorActivity;
        this.dialog = dialog;
        this.text = editText;
    }

    @Override
    public void onClick(View view) {
        int[] textPosition;
        int[] textBorder;
        int[] textContained;
        int rotation;
        // The dialog closes before any check, so a blank entry also dismisses it.
        this.dialog.dismiss();
        this.activity.outputPath = this.text.getText().toString();
        // A blank entry shows a toast and leaves the clip unchanged.
        if (this.activity.outputPath == null || this.activity.outputPath.equals("")) {
            ToastUtil.show(R.string.editor_text_info2, -1, 0);
        } else if (this.activity.textPuzzleView.getTokenList() != null && this.activity.textPuzzleView.getTokenList().getSelectedCell() != null) {
            StickerItem lastItem = this.activity.textPuzzleView.getTokenList().getSelectedCell();
            // Without a selected clip text nothing changes, even when a cell is selected.
            if (this.activity.selectedText != null) {
                this.activity.textPuzzleView.getTokenList().removeCell(lastItem);
                this.activity.currentClip.deleteText(this.activity.selectedText);
                // The new text goes at the center point; for example, glViewWidth 720 and endTime
                // 1280 give (360, 640).
                textPosition = new int[]{this.activity.glViewWidth / 2, this.activity.endTime / 2};
                textBorder = new int[]{EditorActivity.baseWidth, EditorActivity.lastTrans, 1080, 1920};
                textContained = new int[]{EditorActivity.baseWidth, EditorActivity.lastTrans};
                rotation = this.activity.currentClip.getVideoRotation();
                this.activity.selectedText = this.activity.currentClip.AddText(this.activity.outputPath, this.activity.borderTextSize, this.activity.textColor, textPosition[0], textPosition[1], rotation, textBorder[0], textBorder[1], textBorder[2], textBorder[3], textContained[0], textContained[1], this.activity.stickerStart, this.activity.stickerEnd, this.activity.fontIndex);
                // When AddText returns null, the old cell and clip text have already been removed,
                // and only the toast follows.
                if (this.activity.selectedText == null) {
                    ToastUtil.show(R.string.editor_text_info2, -1, 0);
                    return;
                }
                // The border starts at the origin and spans the width and height that AddText
                // measured.
                int[] textBorder2 = new int[]{0, 0, this.activity.selectedText.text_width, this.activity.selectedText.text_height};
                Logger.debug("xxw", "findtext.text_width:" + this.activity.selectedText.text_width + " | findtext.text_height:" + this.activity.selectedText.text_height);
                Logger.debug("xxw", "glViewWidth:" + EditorActivity.baseWidth + " | glViewHeight:" + EditorActivity.lastTrans);
                lastItem = this.activity.textPuzzleView.addToken(this.activity.outputPath, textBorder2, false);
                this.activity.textPuzzleView.setTouchCallback(new TextReadyCallback(this));

                // The new cell's lines, height and line count are copied into the text before
                // updateText stores it.
                this.activity.selectedText.texts = lastItem.lines;

                this.activity.selectedText.tempH = lastItem.height;

                this.activity.selectedText.hightLines = lastItem.lineCount;

                this.activity.selectedText.isRelText = true;
                this.activity.selectedText.setBorder(textBorder2);
                this.activity.currentClip.updateText(this.activity.selectedText);
                this.activity.selectedText.freeTextSize = this.activity.selectedText.size;

                lastItem.setTextSize(this.activity.selectedText.size);

                // The stored color is an index into GLPreviewRenderer.colorTable.
                lastItem.setTextColor(GLPreviewRenderer.colorTable[this.activity.selectedText.color]);

                lastItem.setFont((TextWidthListener) null, this.activity.selectedText.font_type);

                lastItem.setTranslate(this.activity.stickerStart, this.activity.stickerEnd);

                lastItem.setTag(this.activity.selectedText.png_path);

                // Later transforms of this cell are written back into selectedText by
                // TextMatrixCallback.
                lastItem.setTransformListener(new TextMatrixCallback(this, lastItem));
            }
        }
    }
}
