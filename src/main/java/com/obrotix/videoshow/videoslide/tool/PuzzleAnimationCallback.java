package com.obrotix.videoshow.videoslide.tool;

import android.graphics.Matrix;

/**
 * Per-frame callbacks for an item animation; lastFrame marks the final onFrame call, and onEnd,
 * onReset and onCancel report how it stopped.
 */
public interface PuzzleAnimationCallback {
	void onFrame(int frameIndex, Matrix matrix, float xm, float ym, float angle, float x, float y, boolean lastFrame);
	
	void onFrameDetailed(int frameIndex, Matrix matrix, float xm, float ym, float angle, float x, float y, float[] points, 
			float centerX, float centerY, float translateX, double rotate, float scale);
	
	void onEnd();
	
	void onReset();
	
	void onCancel();
}
