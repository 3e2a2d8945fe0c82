/*
 * Applies touch gestures from the sticker puzzle view to the selected sticker entity of the
 * current clip. onTransform updates the entity during a gesture: position for type 1, size for
 * types 2 and 3, and rotation for type 3. onTouchUp stores position and matrix for non-rotate
 * gestures and makes the current size and rotation the base for the next gesture. Both callbacks
 * pick a sticker from the render time when none is selected, save changes through
 * updateStickerEntity, and send message 33 to request a redraw. onReset, onCancel and onEnd do
 * nothing.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Matrix;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.PuzzleAnimationCallback;
import com.obrotix.videoshow.videoslide.tool.StickerItem;
import com.obrotix.videoshow.videoslide.tool.Logger;

import hl.productor.fxlib.FxConfig;

class StickerTransformCallback implements PuzzleAnimationCallback {
    final EditorActivity activity;

    StickerTransformCallback(EditorActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onTouchUp(int transformType, Matrix transformMatrix, float offsetDeltaX, float offsetDeltaY, float deltaX, float newX, float newY, boolean isFinalTouch) {
        if (activity.selectedSticker == null) {
            // The lookup asks for the sticker entity at the render time plus 0.01 s; for example,
            // render time 2.00 looks up 2.01.
            activity.selectedSticker = activity.currentClip.findStickerEntity(activity.glView.getRenderTime() + 0.01f);
            if (activity.selectedSticker == null) {
                // When no sticker is found there, the touch changes nothing.
                return;
            }
        }
        // Type 3 is a rotate. Its size and angle are set in onTransform, so position and
        // matrix are not copied here.
        if (transformType != 3) {
            activity.selectedSticker.stickerPosX = newX;
            activity.selectedSticker.stickerPosY = newY;
            transformMatrix.getValues(activity.selectedSticker.matrix_value);
            activity.currentClip.updateStickerEntity(activity.selectedSticker);
            // A final touch still saves the entity, but message 33 is sent only for touches that
            // are not final.
            if (!isFinalTouch) {
                Message msg = new Message();
                msg.what = 33;
                activity.messageHandler.sendMessage(msg);
            }
        }
        // The current size and rotation become the base for the next gesture
        activity.selectedSticker.stickerInitWidth = activity.selectedSticker.stickerWidth;
        activity.selectedSticker.stickerInitHeight = activity.selectedSticker.stickerHeight;
        activity.selectedSticker.stickerInitRotation = activity.selectedSticker.stickerRotation;
    }

    @Override
    public void onTransform(int transformType, Matrix matrix, float translate_dx, float translate_dy, float scale_sx, float scale_sy, float rotate_degrees, float[] src_pts, float centerX, float centerY, float rotationChange, double cosDegree, float sinDegree) {
        Logger.debug("Sticker", "freePuzzleView_sticker.OnCellDateListener mode:" + transformType + " translate_dx:" + translate_dx + " translate_dy:" + translate_dy + " scale_sx:" + scale_sx + " scale_sy:" + scale_sy + " rotate_degrees:" + rotate_degrees + " centerX:" + centerX + " centerY:" + centerY + " rotationChange:" + rotationChange + " cosDegree:" + cosDegree);
        // Picks a sticker by the same rule as onTouchUp, so both callbacks act on the
        // same sticker.
        if (activity.selectedSticker == null) {
            activity.selectedSticker = activity.currentClip.findStickerEntity(activity.glView.getRenderTime() + 0.01f);
            if (activity.selectedSticker == null) {
                return;
            }
        }
        // Type 1 moves, type 2 scales, type 3 scales and rotates; any other type is ignored.
        switch (transformType) {
            case 1:
                // On a move, the gesture's center becomes the sticker's stored position.
                activity.selectedSticker.stickerPosX = centerX;
                activity.selectedSticker.stickerPosY = centerY;
                // The GL view's size-change offsets are stored only when FxConfig.enableTrace is
                // off; otherwise change_x and change_y keep their previous values.
                if (!FxConfig.enableTrace) {
                    activity.selectedSticker.change_y = EditorActivity.glViewHeightChange;
                    activity.selectedSticker.change_x = EditorActivity.glViewWidthChange;
                }
                matrix.getValues(activity.selectedSticker.matrix_value);
                activity.currentClip.updateStickerEntity(activity.selectedSticker);
                Message msg = new Message();
                msg.what = 33;
                activity.messageHandler.sendMessage(msg);
                return;
            case 2:
            case 3:
                // Scale is applied to the size the gesture started from; for example, init width
                // 200 with scale_sx 1.5 gives 300.
                activity.selectedSticker.stickerWidth = activity.selectedSticker.stickerInitWidth * scale_sx;
                activity.selectedSticker.stickerHeight = activity.selectedSticker.stickerInitHeight * scale_sy;
                // rotate_init takes the padding of the token selected in the puzzle view, when
                // there is one.
                if (activity.stickerPuzzleView.getTokenList() != null) {
                    StickerItem token = activity.stickerPuzzleView.getTokenList().getSelectedCell();
                    if (token != null) {
                        activity.selectedSticker.rotate_init = token.padding;
                    }
                }
                if (transformType == 3) {
                    float newRotation;
                    Logger.debug("Sticker", "rotationChange-1:" + rotationChange);
                    // The rotation reported by the gesture is mapped into stickerRotation: -30
                    // becomes 30, 30 becomes 330, and 0 becomes 360.
                    if (rotationChange < 0.0f) {
                        newRotation = -rotationChange;
                    } else {
                        newRotation = 360.0f - rotationChange;
                    }
                    Logger.debug("Sticker", "rotationChange-2:" + newRotation);
                    activity.selectedSticker.stickerRotation = newRotation;
                }
                Logger.debug("Sticker", "freePuzzleView_sticker.OnCellDateListener oldRotation:" + activity.selectedSticker.stickerInitRotation + " curRot:" + activity.selectedSticker.stickerRotation + " changeRot:" + rotate_degrees);
                // The matrix is copied for both scale and rotate, after the size and angle are
                // set.
                matrix.getValues(activity.selectedSticker.matrix_value);
                activity.currentClip.updateStickerEntity(activity.selectedSticker);
                Message msg2 = new Message();
                msg2.what = 33;
                activity.messageHandler.sendMessage(msg2);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onEnd() {
    }
}
