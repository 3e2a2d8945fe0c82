package com.obrotix.videoshow.videoslide.tool;

import android.graphics.Matrix;

/**
 * Gesture callbacks from FreePuzzleView: onReset when the scale/rotate handle is grabbed,
 * onTransform while the item is moved, scaled or rotated, onTouchUp then onEnd when the finger
 * lifts, and onCancel for a tap on the item without movement.
 */
public interface PuzzleAnimationCallback {
	void onTouchUp(int mode, Matrix matrix, float dx, float dy, float scale, float centerX, float centerY, boolean isClick);
	
	void onTransform(int mode, Matrix matrix, float dx, float dy, float scaleX, float scaleY, float rotation, float[] points, 
			float centerX, float centerY, float translateX, double rotate, float scale);
	
	void onEnd();
	
	void onReset();
	
	void onCancel();
}
