package com.obrotix.videoshow.videoslide.tool;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Package-visible holder that pairs a bitmap with a matrix; it has no methods.
 */
public class TransformInfo {
	Bitmap bitmap;
	Matrix matrix;
}
