/*
 * Copies each transform of a text sticker into the editor's selected text item: corner points,
 * bitmap position and size, and matrix values. The item is then stored in the clip, and message 12
 * is sent to the editor's message handler. For a draft whose sticker centre no longer matches
 * offset_y, the token is moved back to the preview centre. On the first run, or when the text
 * starts at 0, RenderTimeRunnable is posted so the preview shows the text's middle time.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Matrix;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TransformListener;

class TextPointsCallback implements TransformListener {
    final TextConfirmListener parent;
    private final StickerItem token;

    TextPointsCallback(TextConfirmListener parent, StickerItem token) {
        this.parent = parent;
        this.token = token;
    }

    @Override
    public void onTransform(float[] new_points, Matrix t) {
        // Transforms arriving while no text is selected are ignored.
        if (parent.activity.selectedText != null) {
            parent.activity.selectedText.points = new_points;
            // getMinCorner gives the bitmap position and getRangeSizes gives its size, both from
            // the transformed corner points.
            int[] points = VideoEditUtils.getMinCorner(parent.activity.selectedText.points);
            parent.activity.selectedText.bmp_x = points[0];
            parent.activity.selectedText.bmp_y = points[1];
            // get size
            points = VideoEditUtils.getRangeSizes(parent.activity.selectedText.points);
            parent.activity.selectedText.bmp_w = points[0];
            parent.activity.selectedText.bmp_h = points[1];
            token.setOffset((float) parent.activity.selectedText.offset_x, (float) parent.activity.selectedText.offset_y);
            token.setCanvasSize(parent.activity.selectedText.bmp_w, parent.activity.selectedText.bmp_h);
            // Matrix values are written into the item's existing array; the change offsets are
            // reset to 0 for the new transform.
            t.getValues(parent.activity.selectedText.matrix_value);
            parent.activity.selectedText.change_y = 0.0f;
            parent.activity.selectedText.change_x = 0.0f;
            parent.activity.currentClip.updateText(parent.activity.selectedText);
            Message msg = new Message();
            msg.what = 12;
            parent.activity.messageHandler.sendMessage(msg);
            if (parent.activity.mediaDatabase.isDraft && ((int) token.getCenterOnScreen().y) != parent.activity.selectedText.offset_y) {
                // Centre is glViewWidthChange plus half glViewWidth, and glViewTop plus half
                // endTime.
                parent.activity.textPuzzleView.moveToken((int) (((float) EditorActivity.glViewWidthChange) + (((float) parent.activity.glViewWidth) / 2.0f)), (int) (((float) EditorActivity.glViewTop) + (((float) parent.activity.endTime) / 2.0f)));
            }
            // isFirstRun is cleared after the first post, so afterwards only a start_time of 0
            // schedules the render-time update.
            if (parent.activity.isFirstRun || parent.activity.selectedText.start_time == 0) {
                parent.activity.uiHandler.postDelayed(new RenderTimeRunnable(this), 1);
                parent.activity.isFirstRun = false;
            }
        }
    }
}
