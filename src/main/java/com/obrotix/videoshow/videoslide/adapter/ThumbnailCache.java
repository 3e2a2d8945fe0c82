/*
 * Declares a touch-style callback receiving a view, the motion event and a row index; it returns a
 * boolean.
 */
package com.obrotix.videoshow.videoslide.adapter;

import android.view.MotionEvent;
import android.view.View;

public interface ThumbnailCache {

	boolean onItemTouch(View caller, MotionEvent event, int row);
}
