package com.obrotix.videoshow.videoslide.tool;

import android.graphics.Matrix;

/**
 * Takes mapped corners and the matrix; StickerItem calls it at most once, then drops it.
 */
public interface TransformListener {
	public void onTransform(float[] points, Matrix matrix);
}
