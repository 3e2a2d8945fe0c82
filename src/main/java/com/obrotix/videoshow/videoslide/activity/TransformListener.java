/*
 * Writes gestures on the selected text's preview cell back into that text and the current clip.
 * onReset and onEnd hold the rotation and font-size baselines for a gesture. onTransform stores
 * moves under type 1 and size or rotation under types 2 and 3, and sends message 12 each time.
 * onTouchUp saves the final offsets and matrix and sends message 24 once the finger is up.
 * onCancel opens the text input dialog in edit mode.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;

import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.PuzzleAnimationCallback;
import com.obrotix.videoshow.videoslide.tool.StickerItem;

import hl.productor.fxlib.FxConfig;

class TransformListener implements PuzzleAnimationCallback {

    final EditorActivity editor;

    TransformListener(final EditorActivity editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onReset() {
        if (editor.selectedText != null) {
            // Keeps the rotation at the start of the gesture, since onTransform adds each reported
            // rotate to this value instead of accumulating.
            editor.selectedText.saverotate_degrees = editor.selectedText.rotate_degrees;
            editor.fontSize = editor.selectedText.size;
        }
    }

    @Override
    public void onTouchUp(final int type, final Matrix matrix, final float move_offset_x, final float move_offset_y,
            final float offsetW, final float offsetX, final float offsetY, final boolean isDown) {
        // Type 3 is skipped here and handled in onTransform. Message 24 is sent only once
        // the finger is up.
        if ((editor.selectedText != null) && (type != 3)) {
            // getSelectedCell() is used without a null check, so a selected cell must exist
            // whenever selectedText is set here.
            editor.textPuzzleView.getTokenList().getSelectedCell().setOffset((float) editor.selectedText.local_x, (float) editor.selectedText.local_y);
            editor.selectedText.offset_x = (int) offsetX;
            editor.selectedText.offset_y = (int) offsetY;
            // isRelText is cleared on every save here, as it is in the type 1 move.
            editor.selectedText.isRelText = false;
            matrix.getValues(editor.selectedText.matrix_value);
            editor.currentClip.updateText(editor.selectedText);
            if (!isDown) {
                final Message message = new Message();
                message.what = 24;
                editor.messageHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onTransform(final int type, final Matrix matrix, final float offsetW, final float offsetH, final float scale_sx, final float scale_sy,
            final float rotate, final float[] points, final float offsetX, final float offsetY, final float rotate_rest, final double rotation, final float rotate_init) {
        switch (type) {
            case 2:
            case 3: {
                if (editor.selectedText != null) {
                    editor.selectedText.points = points;
                    // The transformed corner points give the text's bitmap size and, further on,
                    // its smallest corner as bmp_x and bmp_y.
                    final int[] wh = VideoEditUtils.getRangeSizes(editor.selectedText.points);
                    editor.selectedText.bmp_w = wh[0];
                    editor.selectedText.bmp_h = wh[1];
                    if (editor.textPuzzleView.getTokenList() != null) {
                        final StickerItem item = editor.textPuzzleView.getTokenList()
                                .getSelectedCell();
                        if (item != null) {
                            item.setCanvasSize(editor.selectedText.bmp_w, editor.selectedText.bmp_h);
                            // rotate_init takes the cell's padding value.
                            editor.selectedText.rotate_init = item.padding;
                            final PointF wh2 = item.getSize(matrix);
                            editor.selectedText.cellWidth = wh2.x;
                            editor.selectedText.cellHeight = wh2.y;
                        }
                    }
                    final int[] xy = VideoEditUtils.getMinCorner(editor.selectedText.points);
                    editor.selectedText.bmp_x = xy[0];
                    editor.selectedText.bmp_y = xy[1];
                    editor.selectedText.scale_sx = scale_sx;
                    editor.selectedText.scale_sy = scale_sy;
                    // Rotation is baseline plus this gesture's delta, for example 30 saved plus 15
                    // gives 45.
                    editor.selectedText.rotate_degrees = editor.selectedText.saverotate_degrees + rotate;
                    // The font size scales from the baseline set in onReset or onEnd, so repeated
                    // events in one gesture do not compound.
                    final float scale = VideoEditUtils.scaleFontSize(editor.fontSize, editor.selectedText.scale_sx);
                    editor.selectedText.size = scale;
                    matrix.getValues(editor.selectedText.matrix_value);
                    Logger.log("xxw1", "findtext.cellWidth:" + editor.selectedText.cellWidth);
                    // rotate_rest is stored only for type 3; FontPickListener uses a non-zero
                    // value to undo and redo rotation.
                    if (type == 3) {
                        editor.selectedText.rotate_rest = rotate_rest;
                        Logger.log("xxw1", "rotate_degrees:" + rotate + " | " + rotate_rest);
                    }
                    editor.currentClip.updateText(editor.selectedText);
                    final Message message = new Message();
                    message.what = 12;
                    editor.messageHandler.sendMessage(message);
                }
                break;
            }
            case 1: {
                if (editor.selectedText == null) {
                    // With nothing selected, the text under the playhead is used; render time is
                    // in seconds, so 2.5 becomes 2510 ms with the 0.01 s margin.
                    editor.selectedText = editor.currentClip.findText((int) ((editor.glView.getRenderTime() + 0.01) * 1000));
                    Logger.log("xxw3", "findtext is null 找不到字幕");
                    if (editor.selectedText == null) {
                        break;
                    }
                }
                matrix.getValues(editor.selectedText.matrix_value);
                editor.selectedText.offset_x = (int) offsetX;
                editor.selectedText.offset_y = (int) offsetY;
                // The view changes are recorded only with tracing off; EditorTouchListener later
                // reads change_x and change_y to choose between restoring the offset and
                // centering.
                if (!FxConfig.enableTrace) {
                    editor.selectedText.change_y = EditorActivity.glViewHeightChange;
                    editor.selectedText.change_x = EditorActivity.glViewWidthChange;
                }
                editor.selectedText.isRelText = false;
                editor.currentClip.updateText(editor.selectedText);
                final Message message = new Message();
                message.what = 12;
                editor.messageHandler.sendMessage(message);
                break;
            }
        }
    }

    @Override
    public void onEnd() {
        if (editor.selectedText != null) {
            // The final size becomes the next gesture's baseline.
            editor.fontSize = editor.selectedText.size;
        }
    }

    @Override
    public void onCancel() {
        // A cancelled gesture opens the text input dialog only while the static inEditMode flag is
        // set.
        if (EditorActivity.inEditMode) {
            editor.showTextInputDialog();
        }
    }
}
