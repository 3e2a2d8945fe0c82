/*
 * Transform listener that copies a text cell's on-screen geometry back into the activity's
 * selected text on each transform. From the cell's points it derives bmp_x and bmp_y with
 * getMinCorner, and bmp_w and bmp_h with getRangeSizes. It then sizes the cell's canvas to match,
 * stores the matrix values, clears the change offsets and saves the text on the clip. Nothing
 * happens when no text is selected.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Matrix;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TransformListener;

class TextMatrixCallback implements TransformListener {
    final EditTextConfirmListener listener;
    private final StickerItem text;

    TextMatrixCallback(EditTextConfirmListener editTextConfirmListener, StickerItem stickerItem) {
        this.listener = editTextConfirmListener;
        this.text = stickerItem;
    }

    @Override
    public void onTransform(float[] points, Matrix matrix) {
        if (this.listener.activity.selectedText != null) {
            this.listener.activity.selectedText.points = points;
            int[] xy = VideoEditUtils.getMinCorner(this.listener.activity.selectedText.points);
            this.listener.activity.selectedText.bmp_x = xy[0];
            this.listener.activity.selectedText.bmp_y = xy[1];
            int[] widthAndHeight = VideoEditUtils.getRangeSizes(this.listener.activity.selectedText.points);
            this.listener.activity.selectedText.bmp_w = widthAndHeight[0];
            this.listener.activity.selectedText.bmp_h = widthAndHeight[1];
            this.text.setOffset((float) this.listener.activity.selectedText.offset_x, (float) this.listener.activity.selectedText.offset_y);
            this.text.setCanvasSize(this.listener.activity.selectedText.bmp_w, this.listener.activity.selectedText.bmp_h);
            matrix.getValues(this.listener.activity.selectedText.matrix_value);
            // The change offsets are zeroed here; ResetTextPositionListener is what sets them back
            // to the static view-change values.
            this.listener.activity.selectedText.change_y = 0.0f;
            this.listener.activity.selectedText.change_x = 0.0f;
            this.listener.activity.currentClip.updateText(this.listener.activity.selectedText);
            // For drafts, when the cell's center y differs from offset_y, the cell is moved to the
            // view center shifted by the static change and top values.
            if (this.listener.activity.mediaDatabase.isDraft && ((int) this.text.getCenterOnScreen().y) != this.listener.activity.selectedText.offset_y) {
                this.listener.activity.textPuzzleView.moveToken((int) (EditorActivity.glViewWidthChange + ((float) this.listener.activity.glViewWidth) / 2.0f), (int) (EditorActivity.glViewTop + ((float) this.listener.activity.endTime) / 2.0f));
            }
            // Message 12 is sent to messageHandler after every transform while a text is selected.
            Message msg = new Message();
            msg.what = 12;
            this.listener.activity.messageHandler.sendMessage(msg);
        }
    }
}
