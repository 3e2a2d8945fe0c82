/*
 * Receives transform updates for a sticker token and copies them into the activity's selectedText.
 * The new corner points give the text's position and size, the canvas of the token passed in at
 * construction is resized to match, the matrix is saved into matrix_value, the offsets are zeroed
 * and the text is written back to the current clip before message 12 is queued.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Matrix;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.TransformListener;

class TransformCallback implements TransformListener {
    final EditorActivity activity;
    private final StickerItem token;

    TransformCallback(EditorActivity activity, StickerItem token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onTransform(float[] points, Matrix matrix) {
        activity.selectedText.points = points;

        // Position comes from getMinCorner and size from getRangeSizes over the same points array.
        int[] minCorner = VideoEditUtils.getMinCorner(activity.selectedText.points);
        activity.selectedText.bmp_x = minCorner[0];
        activity.selectedText.bmp_y = minCorner[1];

        int[] rangeSizes = VideoEditUtils.getRangeSizes(activity.selectedText.points);
        activity.selectedText.bmp_w = rangeSizes[0];
        activity.selectedText.bmp_h = rangeSizes[1];

        this.token.setCanvasSize(activity.selectedText.bmp_w, activity.selectedText.bmp_h);
        // Matrix.getValues fills nine values, so matrix_value needs room for at least nine.
        matrix.getValues(activity.selectedText.matrix_value);

        activity.selectedText.change_y = 0;
        activity.selectedText.change_x = 0;
        // selectedText is read from the activity at call time, so the update applies to whichever
        // text is selected then.
        activity.currentClip.updateText(activity.selectedText);

        Message msg = new Message();
        msg.what = 12;
        activity.messageHandler.sendMessage(msg);
    }
}
