/*
 * TransformListener that copies a new matrix into the selected sticker, zeroes its change_x and
 * change_y, stores the sticker back into the current clip, and sends message 33 to the activity's
 * handler. Nothing happens when no sticker is selected.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Matrix;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.TransformListener;

class StickerMatrixListener implements TransformListener {
    final EditorActivity activity;

    StickerMatrixListener(EditorActivity parent) {
        this.activity = parent;
    }
    @Override
    public void onTransform(float[] vector, Matrix matrix) {
        if (this.activity.selectedSticker != null) {
            // The offsets are zeroed here, while StickerTransformCallback's move case may set them
            // from the GL view's size change.
            this.activity.selectedSticker.change_x = 0.0f;
            this.activity.selectedSticker.change_y = 0.0f;
            matrix.getValues(this.activity.selectedSticker.matrix_value);
            this.activity.currentClip.updateStickerEntity(this.activity.selectedSticker);
            Message msg = new Message();
            msg.what = 33;
            this.activity.messageHandler.sendMessage(msg);
        }
    }
}
