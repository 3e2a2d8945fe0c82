/*
 * Transform listener registered for EditorActivity; on each transform callback it only checks
 * whether the activity currently has a selected sticker.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.graphics.Matrix;

import com.obrotix.videoshow.videoslide.tool.TransformListener;

class MatrixCallback implements TransformListener {

    final EditorActivity activity;

    MatrixCallback(EditorActivity editoractivity) {
        activity = editoractivity;
    }

    @Override
    public void onTransform(float af[], Matrix matrix) {
        if (activity.selectedSticker == null) {

        }
    }
}
