package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Matrix;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TransformListener;

class TextMatrixCallback implements TransformListener {
    final EditTextConfirmListener activity;
    private final StickerItem text;

    TextMatrixCallback(EditTextConfirmListener editTextConfirmListener, StickerItem stickerItem) {
        this.activity = editTextConfirmListener;
        this.text = stickerItem;
    }

    /**
     * Copies the item's transformed corner points and matrix into the selected clip text, then
     * signals a redraw.
     */
    @Override
    public void onTransform(float[] points, Matrix matrix) {
        // Transforms that arrive while no text is selected are ignored.
        if (this.activity.activity.selectedText != null) {
            this.activity.activity.selectedText.points = points;
            int[] wh = VideoEditUtils.getMaxSizes(this.activity.activity.selectedText.points);
            this.activity.activity.selectedText.bmp_x = wh[0];
            this.activity.activity.selectedText.bmp_y = wh[1];
            int[] widthAndHeight = VideoEditUtils.getRangeSizes(this.activity.activity.selectedText.points);
            this.activity.activity.selectedText.bmp_w = widthAndHeight[0];
            this.activity.activity.selectedText.bmp_h = widthAndHeight[1];
            this.text.setOffset((float) this.activity.activity.selectedText.offset_x, (float) this.activity.activity.selectedText.offset_y);
            this.text.setCanvasSize(this.activity.activity.selectedText.bmp_w, this.activity.activity.selectedText.bmp_h);
            matrix.getValues(this.activity.activity.selectedText.matrix_value);
            // The change offsets are cleared because the position now comes from the points and
            // matrix.
            this.activity.activity.selectedText.change_y = 0.0f;
            this.activity.activity.selectedText.change_x = 0.0f;
            this.activity.activity.currentClip.updateText(this.activity.activity.selectedText);
            // In a draft, the view is recentred only when the item's on-screen centre y differs
            // from the stored offset_y.
            if (this.activity.activity.mediaDatabase.isDraft && ((int) this.text.getCenterOnScreen().y) != this.activity.activity.selectedText.offset_y) {
                this.activity.activity.textPuzzleView.moveToken((int) (EditorActivity.glViewWidthChange + ((float) this.activity.activity.glViewWidth) / 2.0f), (int) (EditorActivity.glViewTop + ((float) this.activity.activity.endTime) / 2.0f));
            }
            Message msg = new Message();
            // Message 12 is sent after every applied transform.
            msg.what = 12;
            this.activity.activity.messageHandler.sendMessage(msg);
        }
    }
}
