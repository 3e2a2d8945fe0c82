package com.obrotix.videoshow.videoslide.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives a touch event on a row child with its row position; returns whether the event was
 * consumed.
 */
public interface DraftItemTouchListener {

	boolean onItemTouch(View v, MotionEvent event, int position);
}
